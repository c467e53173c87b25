/*
 * Checks that a file can be read and returns exactly one message: the shared success text, or a
 * failed fatal message made of the given text followed directly by the file path.
 */
package com.dorratra.util.preflight.modules;

import com.dorratra.util.preflight.PreflightMessage;

import java.io.File;

public class FileModule implements IPreflightModule
{

	private final File fFile;
	private final String fErrorMessage;

	public FileModule (File file, String errorMessage)
	{
		fFile = file;
		fErrorMessage = errorMessage;
	}


	public PreflightMessage[] IPreflightModule_doCheck()
	{
		boolean succeeded = true;
		try
		{
			succeeded = fFile.canRead();
		}
		catch (Throwable e)
		{
			// Any throwable from canRead, such as a security check denying access, counts as
			// unreadable.
			succeeded = false;
		}

		PreflightMessage resultMessage;

		if ( succeeded )
		{
			resultMessage = new PreflightMessage(kSuccessMessage);
		}
		else
		{
			resultMessage = new PreflightMessage(fErrorMessage + fFile.getPath(), false, true);
		}

		return new PreflightMessage[]{resultMessage};
	}

}
