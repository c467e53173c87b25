package com.dorratra.util.finder;

import com.dorratra.util.resource.FileBasedResource;
import com.dorratra.util.resource.IResource;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.IOException;
import java.io.InputStream;

/**
 * Used to find a FileBasedResource by looking up the file name in a system property.
 */
public class FileResourceFinder implements IResourceFinder
    {
    private final String fSystemProperty;
    private final String fResourceToFindNameKey;

    /**
     * Our constructor
     *
     * @param systemProperty the name of the system property to look up.
     * @param resourceToFindNameKey used in error messages, the key of a localizable string describing
     * the name of the resource to find.
     */
    public FileResourceFinder(
        String systemProperty,
        String resourceToFindNameKey)
        {
        Assertion.wilyAssert(systemProperty != null);
        Assertion.wilyAssert(resourceToFindNameKey != null);

        fSystemProperty = systemProperty;
        fResourceToFindNameKey = resourceToFindNameKey;
        }

    /**
     * Does the real work of the finder.
     *
     * @param feedback the object we should return status messages to.
     */
    public IResource IResourceFinder_findResource(
        IResourceFinderFeedback feedback)
        {
        IResource resultResource = null;
        InputStream testStream = null;
        String statusMessage = "";
        String filePath = null;

        // Fetched outside the try, so a failing feedback object propagates instead of being
        // reported.
        IStringLocalizer localizer =
            feedback.IResourceFinderFeedback_getStringLocalizer();

        try
            {
            statusMessage =
                localizer.IStringLocalizer_getFormattedLocalizedString(
                    "Resource_Finder_Loader_System_Property_Attempt_Message",
                    fResourceToFindNameKey, true, fSystemProperty, false);
            feedback.IResourceFinderFeedback_feedbackStatus(statusMessage);

            // See if we've specified a (fully qualified) file to look for.
            filePath = System.getProperty(fSystemProperty);
            if (filePath != null)
                {
                statusMessage =
                    localizer.IStringLocalizer_getFormattedLocalizedString(
                        "Resource_Finder_Loader_Attempt_Message",
                        "Resource_Finder_File_Type", true,
                        filePath, false);
                feedback.IResourceFinderFeedback_feedbackStatus(statusMessage);

                // If we have a resource, try to get its contents.
                resultResource = new FileBasedResource(filePath);
                // Opening the contents proves the file is readable; the stream is closed in
                // finally and the resource itself is returned.
                testStream = resultResource.IResource_getContents();

                // This is just a test to make sure we've got a real file
                // here.
                statusMessage =
                    localizer.IStringLocalizer_getFormattedLocalizedString(
                        "Resource_Finder_Succeeded_Message",
                        "Resource_Finder_File_Type", true,
                        filePath, false);
                feedback.IResourceFinderFeedback_feedbackSuccess(statusMessage);
                } else
                {
                statusMessage = localizer.IStringLocalizer_getFormattedLocalizedString(
                    "Resource_Finder_Resource_Not_Found_Message",
                    fResourceToFindNameKey, true,
                    "Resource_Finder_System_Property_Type", true);
                feedback.IResourceFinderFeedback_feedbackFailure(statusMessage);
                }
            } catch (Throwable t)
            {
            // filePath may still be null here if the failure came before the property was read.
            statusMessage =
                localizer.IStringLocalizer_getFormattedLocalizedString(
                    "Resource_Finder_Failed_Message",
                    filePath,
                    t.getClass().getName(),
                    t.getMessage());
            feedback.IResourceFinderFeedback_feedbackFailure(statusMessage);
            // Any exception, including one from opening the file, discards the resource so callers
            // never get an unreadable one.
            resultResource = null;
            } finally
            {
            // Make sure we close the input stream if we opened one.
            if (testStream != null)
                {
                try
                    {
                    testStream.close();
                    } catch (IOException ioe)
                        {
                        // Ignore this since we don't care if we can't close.
                        }
                }
            }

        return resultResource;
        }
    }
