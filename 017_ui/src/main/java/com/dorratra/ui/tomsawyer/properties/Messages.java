/*
 * Looks up localized strings for this package: loading the class adds its bundle to the localizer
 * inherited from AMessages, and every getString overload delegates to AMessages.
 */
package com.dorratra.ui.tomsawyer.properties;

import com.dorratra.util.text.AMessages;

import java.util.Locale;

public class Messages extends AMessages {
	private static final String BUNDLE_NAME = "com.dorratra.ui.tomsawyer.properties.messages";
	// register this bundle with the shared localizer using this class's classloader
	static {
		localizer.addResourceBundle(BUNDLE_NAME, Messages.class.getClassLoader());
	}

	/**
	 * Private so the class is used only through its static methods.
	 */
	private Messages() {
	}

	public static String getString(String key) {
		return AMessages.getString(key);
	}
	/**
	 * The single argument goes to AMessages as a one-element array.
	 */
	public static String getString(String key, Object arg0) {
		return AMessages.getString(key, new Object[] { arg0 });
	}

	public static String getString(Locale locale, String key) {
		return AMessages.getString(locale, key);
	}
	public static String getString(Locale locale, String key, Object arg0) {
		return AMessages.getString(locale, key, new Object[] { arg0 });
	}
}
