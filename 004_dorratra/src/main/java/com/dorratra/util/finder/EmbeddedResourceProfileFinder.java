/*
 * Loads a properties profile from the class path into an IndexedProperties, taking the resource
 * name from a system property if set and otherwise deriving it from a class name. Each outcome is
 * reported to the feedback object as status, success or failure. Errors caught here yield null
 * rather than an exception, so a compound finder holding this one simply moves on to its next
 * source.
 */
package com.dorratra.util.finder;

import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.io.InputStream;

public class EmbeddedResourceProfileFinder implements IIndexedPropertiesFinder
    {
    private final IStringLocalizer fLocalizer;
    private final String fProfileFileName;
    private final String fProfileResourceLocationKey;
    /**
     * Serves two roles: its name seeds the derived resource path, and its getResourceAsStream does
     * the lookup.
     */
    private final Class fSourceLoaderClass;

    public EmbeddedResourceProfileFinder(
        IStringLocalizer local,
        String profileFileName,
        String profileResourceLocationKey)
        {
        // Defaults the loader class to this class, so the derived path falls under this class's
        // own name.
        this(local, profileFileName, profileResourceLocationKey,
         EmbeddedResourceProfileFinder.class);
        }

    public EmbeddedResourceProfileFinder(
        IStringLocalizer local,
        String profileFileName,
        String profileResourceLocationKey,
        Class sourceLoaderClass)
        {
        Assertion.wilyAssert(local != null);
        Assertion.wilyAssert(profileFileName != null);
        Assertion.wilyAssert(profileResourceLocationKey != null);
        Assertion.wilyAssert(sourceLoaderClass != null);

        fLocalizer = local;
        fProfileFileName = profileFileName;
        fProfileResourceLocationKey = profileResourceLocationKey;
        fSourceLoaderClass = sourceLoaderClass;
        }

    public IndexedProperties IIndexedPropertiesFinder_findProperties(
        IIndexedPropertiesFinderFeedback feedback)
        {
        IndexedProperties resultProps = null;
        String statusMessage = "";

        try
            {
            statusMessage =
                fLocalizer.IStringLocalizer_getLocalizedString(
                   "Profile_Search_Resource_Loader_Attempt_Message");
            feedback.IIndexedPropertiesFinderFeedback_feedbackStatus(statusMessage);

            // See if we've been passed a resource name to look for, otherwise
            // generate that name based on classname and packagename.
            String resource = System.getProperty(fProfileResourceLocationKey);
            // When the property is set, its value is used verbatim and the derived name is never
            // tried. For example, class com.dorratra.util.finder.EmbeddedResourceProfileFinder
            // with file name profile.properties gives
            // /com/dorratra/util/finder/EmbeddedResourceProfileFinder/profile.properties. The dots
            // are replaced before the file name is appended, so the file's extension keeps its
            // dot, and the leading slash makes the lookup absolute rather than relative to the
            // class's package.
            if (resource == null)
                {
                resource = "/" + fSourceLoaderClass.getName() + "/";
                resource = resource.replace('.', '/');
                resource += fProfileFileName;
                }

            try
                {
                InputStream in =
                    fSourceLoaderClass.getResourceAsStream(resource);
                if (in != null)
                    {
                    resultProps = new IndexedProperties();
                    resultProps.load(in);
                    in.close();
                    statusMessage =
                        fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                            "Profile_Search_Resource_Loader_Succeeded_Message",
                            resource);
                    feedback.IIndexedPropertiesFinderFeedback_feedbackSuccess(statusMessage);
                    } else
                    {
                    statusMessage = fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                        "Profile_Search_Resource_Loader_Resource_Not_Found_Message",
                        resource);
                    feedback.IIndexedPropertiesFinderFeedback_feedbackFailure(statusMessage);
                    resultProps = null;
                    }
                } catch (Throwable t)
                {
                statusMessage =
                    fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                        "Profile_Search_Resource_Loader_Failed_With_Name_Message",
                        resource,
                        t.getClass().getName(),
                        t.getMessage());
                feedback.IIndexedPropertiesFinderFeedback_feedbackFailure(statusMessage);
                // If load, close or the success feedback throws, the partly built result is
                // dropped, so a failure never returns properties.
                resultProps = null;
                }
            } catch (Throwable t)
            {
            // Reached for errors before the resource name is settled, such as the localizer or the
            // first status feedback throwing, so the message carries no name.
            statusMessage =
                fLocalizer.IStringLocalizer_getFormattedLocalizedString(
                    "Profile_Search_Resource_Loader_Failed_No_Name_Message",
                    t.getClass().getName(),
                    t.getMessage());
            feedback.IIndexedPropertiesFinderFeedback_feedbackFailure(statusMessage);
            resultProps = null;
            }

        return resultProps;
        }
    }
