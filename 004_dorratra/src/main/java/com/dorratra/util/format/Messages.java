package com.dorratra.util.format;

import com.dorratra.util.text.AMessages;

/**
 * Strings of the format package, from the bundle com.dorratra.util.format.messages through the shared
 * AMessages localizer.
 */
public class Messages extends AMessages
{
    private static final String BUNDLE_NAME = "com.dorratra.util.format.messages";

    /**
     * Loading the class adds this package's bundle to the shared localizer before any getString
     * here can run.
     */
    static
    {
        localizer.addResourceBundle(BUNDLE_NAME, Messages.class.getClassLoader());
    }

    private Messages()
    {
    }

    public static String getString(String key)
    {
        return AMessages.getString(key);
    }
}
