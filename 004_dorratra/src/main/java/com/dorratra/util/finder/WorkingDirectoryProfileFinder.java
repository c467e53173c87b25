package com.dorratra.util.finder;

import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.FileInputStream;

/**
 * Finds an {@link IndexedProperties} object in the working/current directory.
 * Call and use the properties found
 * using {@link #IIndexedPropertiesFinder_findProperties(IIndexedPropertiesFinderFeedback)}.
 * If the file can't be found, or some other error occurs, a null properties
 * object will be returned.
 * @see IndexedProperties
 * @see IIndexedPropertiesFinder
 */
public class WorkingDirectoryProfileFinder implements IIndexedPropertiesFinder
{
	private final IStringLocalizer fLocalizer;
	private final String fProfileFileName;
	/**
	 * @param local
     *            Pointer to IStringLocalizer instance that provides messages for this class.
     * @param profileFileName
     *            Name of the profile we expect to find in the working directory.
	 */
	public WorkingDirectoryProfileFinder(IStringLocalizer local, String profileFileName)
	{
		Assertion.wilyAssert(local != null);
		Assertion.wilyAssert(profileFileName != null);
		fLocalizer = local;
		fProfileFileName = profileFileName;
	}

	/**
	 * Tries to find the properties using the profile file name
	 * which was supplied in the constructor. If the file is found
	 * and loaded, the feedback object gets a status message (String) via
	 * {@link IIndexedPropertiesFinderFeedback#IIndexedPropertiesFinderFeedback_feedbackStatus(String)}. The
	 * message will contain the path of the file that was found.
	 * If the properties can't be found in the working directory, or if any error
	 * occurs during that check, the feedback object gets a failure message (String) via
	 * {@link IIndexedPropertiesFinderFeedback#IIndexedPropertiesFinderFeedback_feedbackFailure(String)}. The message will contain the path of the
	 * file we were trying to find, the name of the error or exception (e.g. IOException, MyException,
	 * etc.), and the message of that error (if one was generated).
	 * 
	 * @param feedbackSink
	 *            Pointer to event sink for properties finder feedback
	 *
	 *@return
	 * An IndexedProperties instance if the file was found & loaded, null
	 * otherwise.
	 */
	public IndexedProperties IIndexedPropertiesFinder_findProperties(IIndexedPropertiesFinderFeedback feedbackSink)
	{
		IndexedProperties resultProps = null;
		String statusMessage = "";
		// The name is resolved against the process working directory, not any configured base
		// directory.
		ExtendedFile wilyFile = new ExtendedFile(fProfileFileName);
		// Only used in messages; the load below opens fProfileFileName directly, not this
		// canonical path.
		String filePathName = wilyFile.safeGetCanonicalPath();

		try
		{
			statusMessage = fLocalizer.IStringLocalizer_getFormattedLocalizedString("Profile_Search_Working_Directory_Attempt_Message", filePathName);
			feedbackSink.IIndexedPropertiesFinderFeedback_feedbackStatus(statusMessage);
			
			// Created before loading, so a partial load can leave entries in it; the catch
			// discards it for that reason.
			resultProps = new IndexedProperties();
			// this will throw an exception if the profile isn't in its
			// expected location. Catching the exception below handles this
			// case.
			resultProps.load(new FileInputStream(fProfileFileName));

			statusMessage = fLocalizer.IStringLocalizer_getFormattedLocalizedString("Profile_Search_Working_Directory_Succeeded_Message", filePathName);
			feedbackSink.IIndexedPropertiesFinderFeedback_feedbackStatus(statusMessage);
		}
		catch (Throwable t)
		{
			statusMessage = fLocalizer.IStringLocalizer_getFormattedLocalizedString("Profile_Search_Working_Directory_Failed_Message",
						filePathName, t.getClass().getName(), t.getMessage());
			feedbackSink.IIndexedPropertiesFinderFeedback_feedbackFailure(statusMessage);
			// Drops properties that may have been half loaded before the failure.
			resultProps = null;
		}
		
		return resultProps;
	}
	
}
