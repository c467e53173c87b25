package com.dorratra.util.text;

import com.dorratra.util.feedback.SimpleModuleFeedbackChannel;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Base of the Messages classes: each adds its bundle to the one shared localizer in a static
 * block, and the first bundle that has a key wins. The bundles are loaded for the default locale,
 * so the Locale forms give the same text as the others.
 */
public abstract class AMessages {

    /**
     * Starts with no bundles. Each Messages class adds its own in a static block, so a key
     * resolves only once that class is loaded.
     */
    protected static MultipleResourceBundleStringLocalizer localizer = new MultipleResourceBundleStringLocalizer(
            new SimpleModuleFeedbackChannel("Messages"), AMessages.class.getClassLoader(), new String[0]);

    protected AMessages() {
    }

    public static String getString(String key) {
        return localizer.IStringLocalizer_getLocalizedString(key);
    }

    /**
     * The locale is ignored.
     */
    public static String getString(Locale locale, String key) {
        return getString(key);
    }

    /** The text for the key with its {0}, {1}, ... filled from the arguments. */
    public static String getString(String key, Object[] arguments) {
        // MessageFormat treats a single quote as an escape, so "can't" must be written "can''t".
        // For example, "{0} of {1}" with 3 and 5 gives "3 of 5".
        return MessageFormat.format(getString(key), arguments);
    }

    public static String getString(Locale locale, String key, Object[] arguments) {
        return getString(key, arguments);
    }
}
