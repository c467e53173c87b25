/*
 * Gives static string lookups through the shared AMessages localizer. Its static block registers
 * this package's resource bundle with that localizer when the class is first loaded.
 */
package com.dorratra.ui;

import com.dorratra.util.text.AMessages;

import java.util.Locale;

public class Messages
    extends AMessages
{
	private static final String BUNDLE_NAME = "com.dorratra.ui.messages"; //$NON-NLS-1$

	static {
		localizer.addResourceBundle( BUNDLE_NAME, Messages.class.getClassLoader() );
	}
	
	private Messages() {
		// nothing to do
	}

	public static String getString(final String key)
    {
        return AMessages.getString(key);
    }
	
    public static String getString(final Locale locale, final String key)
    {
        return AMessages.getString(locale, key);
    }
}
