/*
 * Listens for configuration changes and, when the new properties contain logging settings,
 * reconfigures the native feedback backend from them. Before configuring, appender file paths are
 * resolved relative to the given resource; without a resource the properties pass through
 * unchanged.
 */
package com.dorratra.util.feedback;

import com.dorratra.util.IConfigurationListener;
import com.dorratra.util.feedback.backend.IFeedbackBackend;
import com.dorratra.util.feedback.backend.NativeFeedbackBackend;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.resource.FileBasedResource;
import com.dorratra.util.resource.IResource;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Reconfigures the logging backend whenever the watched configuration holds logging keys. With a
 * resource given, relative appender file names are taken relative to that resource's folder.
 */
public class WilyLog4JConfigureAndWatchHelper implements IConfigurationListener
{
    private static final String kAppenderPrefix = "log4j.appender.";
    private static final String kFileSuffix = ".File";

    private final IResource fResource;

    public WilyLog4JConfigureAndWatchHelper(IResource resource)
    {
        fResource = resource;
    }

    public void onChange(IndexedProperties newProperties)
    {
        IFeedbackBackend backend = NativeFeedbackBackend.getNativeFeedbackBackend();
        // Changes without logging keys leave the current logging setup in place.
        if (backend.containsLoggingConfiguration(newProperties))
        {
            backend.configureFromProperties(resolveFileNames(newProperties));
        }
    }

    private Properties resolveFileNames(Properties properties)
    {
        if (fResource == null)
            return properties;
        // Entries are copied into a new Properties, so the rewritten paths do not alter the object
        // passed to onChange.
        Properties result = new Properties();
        result.putAll(properties);
        for (Enumeration e = properties.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            // Only keys shaped like log4j.appender.NAME.File are resolved; for example,
            // log4j.appender.R.File=logs/a.log becomes the location that FileBasedResource
            // resolves for logs/a.log relative to fResource.
            if (key.startsWith(kAppenderPrefix) && key.endsWith(kFileSuffix))
            {
                IResource file = FileBasedResource.getRelativeResource(properties.getProperty(key), fResource);
                result.setProperty(key, file.IResource_getLocation());
            }
        }
        return result;
    }
}
