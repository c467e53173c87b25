package com.dorratra.util.finder;

import com.dorratra.util.resource.IResource;
import com.dorratra.util.resource.SystemResourceBasedResource;
import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import java.util.Properties;

/**
 * Finds a resource of <CODE>type</CODE> <CODE>SystemResourceBasedResource</CODE>
 * by looking up a system property name which may actually contain the name of the
 * resource we're looking for.
 */
public class SystemResourceResourceFinder implements IResourceFinder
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
    public SystemResourceResourceFinder(
        String systemProperty,
        String resourceToFindNameKey)
        {
        Assertion.wilyAssert(resourceToFindNameKey != null);
        Assertion.wilyAssert(systemProperty != null);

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
        String statusMessage = "";
        String resourcePath = null;
        IStringLocalizer localizer =
            feedback.IResourceFinderFeedback_getStringLocalizer();

        try
            {
            statusMessage =
                localizer.IStringLocalizer_getFormattedLocalizedString(
                    "Resource_Finder_System_Property_Attempt_Message",
                    fResourceToFindNameKey, true,
                    "Resource_Finder_Embedded_Resource_Type", true,
                    fSystemProperty, false);

            feedback.IResourceFinderFeedback_feedbackStatus(statusMessage);

            // See if we've specified a resource to use.
            resourcePath = System.getProperty(fSystemProperty);
            if (resourcePath != null)
                {
                statusMessage =
                    localizer.IStringLocalizer_getFormattedLocalizedString(
                        "Resource_Finder_Loader_Attempt_Message",
                        "Resource_Finder_Embedded_Resource_Type", true,
                        resourcePath, false);
                feedback.IResourceFinderFeedback_feedbackStatus(statusMessage);

                // If so, make sure it is a real properties object.
                resultResource =
                    new SystemResourceBasedResource(resourcePath, localizer);
                // Parsing into a throwaway Properties validates the contents; the stream is not
                // closed here.
                new Properties().load(resultResource.IResource_getContents());

                statusMessage =
                    localizer.IStringLocalizer_getFormattedLocalizedString(
                        "Resource_Finder_Succeeded_Message",
                        "Resource_Finder_Embedded_Resource_Type", true,
                        resourcePath, false);
                feedback.IResourceFinderFeedback_feedbackSuccess(statusMessage);
                } else
                {
                statusMessage = localizer.IStringLocalizer_getFormattedLocalizedString(
                    "Resource_Finder_Resource_Not_Found_Message",
                    fResourceToFindNameKey, true,
                    "Resource_Finder_System_Property_Type", true);
                feedback.IResourceFinderFeedback_feedbackFailure(statusMessage);
                }
            } // If the resource named by the system property can't be loaded,
         // report it as not found.
        catch (ALocalizableException ale)
            {
            // The localized text is computed but discarded; only the not-found message reaches
            // feedback.
            ale.ILocalizableException_getLocalizableMessage()
                .ILocalizableMessage_getLocalizedMessage(localizer);
            // resultResource is not reset on this path, so a resource created before the failure
            // is still returned.
            feedback.IResourceFinderFeedback_feedbackFailure(
                localizer.IStringLocalizer_getFormattedLocalizedString(
                    "Resource_Finder_Resource_Not_Found_Message",
                    fResourceToFindNameKey, true,
                    "Resource_Finder_Embedded_Resource_Type", true));
            } catch (Throwable t)
            {
            // resourcePath is null here if the property had not been read yet.
            statusMessage =
                localizer.IStringLocalizer_getFormattedLocalizedString(
                    "Resource_Finder_Failed_Message",
                    resourcePath,
                    t.getClass().getName(),
                    t.getMessage());
            feedback.IResourceFinderFeedback_feedbackFailure(statusMessage);
            resultResource = null;
            }

        return resultResource;
        }
    }
