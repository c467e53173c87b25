package com.dorratra.util.finder;

import com.dorratra.util.io.ExtendedFile;
import com.dorratra.util.resource.FileBasedResource;
import com.dorratra.util.resource.IResource;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds an IResource in the directory passed in to the instance. Call and use
 * the resource found using
 * {@link #IResourceFinder_findResource(IResourceFinderFeedback)}.
 * @see com.dorratra.util.resource.IResource
 * @see IResourceFinder
 */
public class WilyDirectoryResourceFinder implements IResourceFinder
{
	private final String fDirectoryName;

	private final String fFileName;

	private final String fResourceToFindNameKey;

	/**
	 * @param baseDirectoryName
	 *            Path to the directory where we expect the given file
	 *            to be present.
	 * @param fileName
	 *            Name of the resource to find, relative to the given
	 *            baseDirectoryName path.
	 * @param resourceToFindNameKey
	 *            Localization key naming the resource in feedback messages.
	 */
	public WilyDirectoryResourceFinder(String baseDirectoryName, String fileName, String resourceToFindNameKey)
	{
		Assertion.wilyAssert(resourceToFindNameKey != null);
		Assertion.wilyAssert(fileName != null);
		fDirectoryName = baseDirectoryName;
		fFileName = fileName;
		fResourceToFindNameKey = resourceToFindNameKey;
	}

	/**
	 * Tries to find the resource using the base directory & file
	 * name which were supplied in the constructor. If the resource is found
	 * and its contents can be opened, the feedback object
	 * gets a success message (String) via
	 * {@link IResourceFinderFeedback#IResourceFinderFeedback_feedbackSuccess(String)}. The
	 * message will contain the name of the file that was found and the path that it was found at.
	 * If the resource does not exist in its expected location, or if any error
	 * occurs during that check, the feedback object gets a failure message (String) via
	 * {@link IResourceFinderFeedback#IResourceFinderFeedback_feedbackFailure(String)}. The message will contain the
	 * resource we were trying to find, the name of the error or exception (e.g. IOException, MyException,
	 * etc.), and the message of that error (if one was generated).
	 * 
	 * @param feedbackSink
	 *            Pointer to event sink for resource finder feedback
	 * @return the resource if it was found, null otherwise.
	 */
	public IResource IResourceFinder_findResource(IResourceFinderFeedback feedbackSink)
	{
		IResource resultResource = null;
		// Stays empty only if the localizer throws before any message is built; every normal path
		// overwrites it.
		String statusMessage = "";
		// Kept outside the try so the finally block can close whatever stream the probe managed to
		// open.
		InputStream testStream = null;
		ExtendedFile wilyDirectory = new ExtendedFile(fDirectoryName);
		// The file name is resolved against the base directory, so a relative name lands under
		// fDirectoryName rather than the working directory.
		ExtendedFile wilyFile = new ExtendedFile(wilyDirectory, fFileName);
		// The canonical path is used both in the messages and to build the resource, so what is
		// reported is exactly what is opened.
		String filePathName = wilyFile.safeGetCanonicalPath();
		// Fetched before the try: if the sink cannot supply a localizer, the failure branch would
		// have nothing to format with.
		IStringLocalizer localizer = feedbackSink.IResourceFinderFeedback_getStringLocalizer();

		try
		{
			statusMessage = localizer.IStringLocalizer_getFormattedLocalizedString("Resource_Finder_Working_Directory_Attempt_Message",
					fResourceToFindNameKey, true, filePathName, false);
			feedbackSink.IResourceFinderFeedback_feedbackStatus(statusMessage);
			
			// Building the resource alone does not prove the file exists; only opening its
			// contents below does.
			resultResource = new FileBasedResource(filePathName);
			// this will throw an exception if the resource isn't in its
			// expected location. Catching the exception below handles this
			// case.
			testStream = resultResource.IResource_getContents();

			statusMessage = localizer.IStringLocalizer_getFormattedLocalizedString("Resource_Finder_Succeeded_Message",
					fFileName, filePathName);
			feedbackSink.IResourceFinderFeedback_feedbackSuccess(statusMessage);
		}
		catch (Throwable t)
		{
			statusMessage = localizer.IStringLocalizer_getFormattedLocalizedString("Resource_Finder_Failed_Message",
					fResourceToFindNameKey, true, t.getClass().getName(), false, t.getMessage(), false);
			feedbackSink.IResourceFinderFeedback_feedbackFailure(statusMessage);
			// A resource built before the failure must not be returned, so callers can treat null
			// as "not found".
			resultResource = null;
		}
		finally
		{
			// The stream was opened only to prove the file is readable; it is always closed so no
			// file handle leaks.
			if (testStream != null)
			{
				try
				{
					testStream.close();
				}
				catch (IOException e)
				{ // nothing to do here
				}
			}
		}
		return resultResource;
	}

	
}
