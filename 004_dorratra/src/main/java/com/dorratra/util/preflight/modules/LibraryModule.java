/*
 * Checks a library by loading each class name of its descriptor in turn and returns one message:
 * success if all load, otherwise a failed fatal message with the descriptor's text.
 */
package com.dorratra.util.preflight.modules;

import com.dorratra.util.preflight.PreflightMessage;

public class LibraryModule implements IPreflightModule
{

	private final LibraryDescriptor fDescriptor;

	public LibraryModule (String className, String errorMessage)
	{
		fDescriptor = new LibraryDescriptor(className, errorMessage);
	}


	public LibraryModule (LibraryDescriptor descriptor)
	{
		fDescriptor = descriptor;
	}


	public PreflightMessage[] IPreflightModule_doCheck()
	{
		boolean succeeded = true;

		try
		{
			// Class.forName also initializes each class; the first failure of any kind, linkage
			// errors included, ends the loop.
			for (int x = 0; x < fDescriptor.getRepresentativeClassNameCount(); x++)
			{
				Class.forName(fDescriptor.getRepresentativeClassNameAtIndex(x));
			}
		}
		catch(Throwable e)
		{
			succeeded = false;
		}

		PreflightMessage resultMessage;

		if ( succeeded )
		{
			resultMessage = new PreflightMessage(kSuccessMessage);
		}
		else
		{
			resultMessage = new PreflightMessage(fDescriptor.getErrorMessage(), false, true);
		}

		return new PreflightMessage[]{resultMessage};
	}

}
