/*
 * Runs preflight modules in order and merges their messages into one array. The exit variant then
 * sorts the merged messages: fatal texts are gathered and handed to the launch-failure handler,
 * unsuccessful non-fatal ones go to standard error, and successful ones are dropped.
 */
package com.dorratra.util.preflight;

import com.dorratra.util.ApplicationUIHelper;
import com.dorratra.util.preflight.modules.IPreflightModule;

import java.util.Vector;

public class PreflightCaptain
{

	public static PreflightMessage[] performCheck (IPreflightModule[] modules)
	{
		Vector messageBag = new Vector();
		int totalMessageCount = 0;

		int numModules = modules.length;
		for (int i = 0; i < numModules; i++)
		{
			// Each module must return a non-null array, since its length is read at once.
			PreflightMessage[] messageList = modules[i].IPreflightModule_doCheck();
			messageBag.addElement(messageList);
			totalMessageCount += messageList.length;
		}

		// The first pass both stored each array and summed lengths, so the result is sized exactly
		// once; an empty module array yields an empty result.
		PreflightMessage[] resultMessages = new PreflightMessage[totalMessageCount];
		int resultIndex = 0;

		for (int i = 0; i < messageBag.size(); i++)
		{
			PreflightMessage[] messageList = (PreflightMessage[])messageBag.elementAt(i);
			int numMessages = messageList.length;
			for (int j = 0; j < numMessages; j++)
			{
				resultMessages[resultIndex++] = messageList[j];
			}
		}

		return resultMessages;
	}


	public static PreflightMessage[] performCheck (IPreflightModule module)
	{
		IPreflightModule[] modules = new IPreflightModule[1];
		modules[0] = module;
		return performCheck(modules);
	}


	public static boolean performCheckWithExit (IPreflightModule[] modules, boolean useUI)
	{
		PreflightMessage[] messages = performCheck(modules);
		Vector errorMessages = new Vector();

		int numMessages = messages.length;
		for (int i = 0; i < numMessages; i++)
		{
			if (messages[i].isFatal())
			{
				errorMessages.addElement(messages[i].getMessage());
			}
			else if (!messages[i].isSuccessful() && !messages[i].isFatal())
			{
				System.err.println(messages[i].getMessage());
			}
		}

		int numErrors = errorMessages.size();
		if (numErrors > 0)
		{
			String[] errorStrings = new String[numErrors];
			for (int i = 0; i < errorMessages.size(); i++)
			{
				errorStrings[i] = (String)errorMessages.elementAt(i);
			}
			// The useUI flag is passed through unchanged to choose how the failure is shown.
			ApplicationUIHelper.handleLaunchFailure(errorStrings, useUI);
			// True means at least one fatal message was found and reported; warnings alone still
			// return false.
			return true;
		}
		return false;
	}

}
