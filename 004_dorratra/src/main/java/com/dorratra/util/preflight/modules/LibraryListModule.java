/*
 * Runs a group of library checks as one check and, if any member message failed, appends two
 * summary messages: the caller's custom text and a line showing the class path. Both summaries
 * carry the group's combined flags, so they are fatal whenever any member message was fatal.
 */
package com.dorratra.util.preflight.modules;

import com.dorratra.util.preflight.KPreflightErrorMessages;
import com.dorratra.util.preflight.PreflightCaptain;
import com.dorratra.util.preflight.PreflightMessage;

public class LibraryListModule implements IPreflightModule, KPreflightErrorMessages
{

	private final LibraryModule[] fModules;
	private final String fCustomErrorMessageSegment;

	public LibraryListModule (LibraryModule[] modules, String customErrorMessageSegment)
	{
		fModules = modules;
		fCustomErrorMessageSegment = customErrorMessageSegment;
	}


	public LibraryListModule (LibraryDescriptor[] descriptorArray, String customErrorMessageSegment)
	{
		this(makeModuleArray(descriptorArray), customErrorMessageSegment);
	}


	/**
	 * Wraps each descriptor in its own LibraryModule, keeping the descriptor order.
	 */
	private static LibraryModule[] makeModuleArray (LibraryDescriptor[] descriptorArray)
	{
		int limit = descriptorArray.length;
		LibraryModule[] result = new LibraryModule[limit];
		for (int i = 0; i < limit; i++)
		{
			result[i] = new LibraryModule(descriptorArray[i]);
		}
		return result;
	}


	public PreflightMessage[] IPreflightModule_doCheck()
	{
		PreflightMessage[] messageList = PreflightCaptain.performCheck(fModules);

		boolean succeeded = true;
		boolean fatal = false;
		for (int i = 0; i < messageList.length; i++)
		{
			succeeded = succeeded && messageList[i].isSuccessful();
			fatal = fatal || messageList[i].isFatal();
		}


		// With three libraries of which one is missing, the three member messages are followed by
		// the two summaries, five in all, the last two unsuccessful and fatal because the
		// missing-library message is fatal.
		if (!succeeded)
		{
			// copy list and append the warning to the list of error messages
			PreflightMessage[] temp = messageList;
			messageList = new PreflightMessage[temp.length + 2];
			System.arraycopy(temp, 0, messageList, 0, temp.length);
			int nextIndex = temp.length;

			// add the warning message
			messageList[nextIndex++] = new PreflightMessage(fCustomErrorMessageSegment, succeeded, fatal);

			// add the printout of the current class path
			StringBuffer classPathMessage = new StringBuffer();
			classPathMessage.append("Your class path is: ");
			classPathMessage.append(System.getProperty("java.class.path"));
			messageList[nextIndex++] = new PreflightMessage(classPathMessage.toString(), succeeded, fatal);
		}

		return messageList;
	}

}
