/*
 * Registers this package's resource bundle with the localizer inherited from AMessages and offers
 * static lookups that all delegate to AMessages. The static block runs when the class is first
 * initialized, before any of these methods executes.
 */
package com.dorratra.ui.vpat;

import com.dorratra.util.text.AMessages;

import java.util.Locale;

public class Messages extends AMessages{

    private static final String BUNDLE_NAME = "com.dorratra.ui.vpat.messages";

	static {
		localizer.addResourceBundle(BUNDLE_NAME, Messages.class.getClassLoader());
	}


	public static String getString(String key) {
	    return AMessages.getString(key);
	}
	public static String getString(Locale locale, String key) {
	    return AMessages.getString(locale, key);
	}
	public static String getString(String key, Object arg0) {
	    // The single argument is wrapped in an array to reach the formatted lookup.
	    return AMessages.getString(key, new Object[] {arg0});
	}
	public static String getString(String key, Object arg0, Object arg1) {
	    return AMessages.getString(key, new Object[] {arg0, arg1});
	}
	public static String getString(String key, Object[] arg) {
	    return AMessages.getString(key, arg);
	}
}
