/*
 * Loads a properties profile from a file whose path is read from a system property, reporting each
 * step to the feedback object. An unset property is reported as a failure and yields null. Any
 * error thrown along the way is caught, reported with its class name and message, and also yields
 * null.
 */
package com.dorratra.util.finder;

import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.FileInputStream;

public class SystemEnvironmentProfileFinder implements IIndexedPropertiesFinder
    {
    private final IStringLocalizer fLocalizer;
    /**
     * Name of the system property that holds the profile's file path, not the path itself.
     */
    private final String fProfilePathKey;

    public SystemEnvironmentProfileFinder(
        IStringLocalizer local,
        String profilePathKey)
        {
        Assertion.wilyAssert(local != null);
        Assertion.wilyAssert(profilePathKey != null);

        fLocalizer = local;
        fProfilePathKey = profilePathKey;
        }

    public IndexedProperties IIndexedPropertiesFinder_findProperties(
        IIndexedPropertiesFinderFeedback feedback)
        {
        IndexedProperties resultProps = null;
        String statusMessage = "";
        // Declared outside the try so the catch can name the path in its failure message.
        String profilePath = null;

        try
            {
            statusMessage =
                fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                    "Profile_Search_System_Property_Attempt_Message",
                    fProfilePathKey);
            feedback.IIndexedPropertiesFinderFeedback_feedbackStatus(statusMessage);

            // See if we've specified some properties file to use.
            profilePath = System.getProperty(fProfilePathKey);
            // The path is handed to FileInputStream as given, so a relative path resolves against
            // the process working directory.
            if (profilePath != null)
                {
                statusMessage =
                    fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                        "Profile_Search_System_Property_Attempt_With_Value_Message",
                        profilePath);
                feedback.IIndexedPropertiesFinderFeedback_feedbackStatus(statusMessage);

                // If so, make sure it is a real file.
                resultProps = new IndexedProperties();
                resultProps.load(new FileInputStream(profilePath));
                statusMessage =
                    fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                        "Profile_Search_System_Property_Succeeded_Message",
                        profilePath);
                feedback.IIndexedPropertiesFinderFeedback_feedbackSuccess(statusMessage);
                } else
                {
                statusMessage = fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                    "Profile_Search_System_Property_Not_Found_Message",
                    fProfilePathKey);
                feedback.IIndexedPropertiesFinderFeedback_feedbackFailure(statusMessage);
                }
            } catch (Throwable t)
            {
            // profilePath is still null here if the failure came before the property was read, and
            // the message is formatted with it anyway.
            statusMessage =
                fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                    "Profile_Search_System_Property_Failed_Message",
                    profilePath,
                    t.getClass().getName(),
                    t.getMessage());
            feedback.IIndexedPropertiesFinderFeedback_feedbackFailure(statusMessage);
            // The IndexedProperties object exists before load runs, so a load failure midway would
            // otherwise return a partly filled result.
            resultProps = null;
            }

        return resultProps;
        }
    }
