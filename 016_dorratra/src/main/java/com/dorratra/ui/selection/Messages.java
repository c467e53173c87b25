/*
 * Static access to localized strings: loading the class registers the shared bundle with the
 * inherited localizer, and each overload packs its one to three arguments into an Object array for
 * AMessages to format, with or without an explicit locale.
 */
package com.dorratra.ui.selection;

import com.dorratra.util.text.AMessages;

import java.util.Locale;

/**
 * Provides access to localization resources.
 */
public class Messages extends AMessages
{
	private static final String BUNDLE_NAME = "com.dorratra.properties.CoreCommonStrings";

	static
	{
		// Runs once, when the class is first used, so lookups made through this class can find
		// keys in this bundle.
		localizer.addResourceBundle(BUNDLE_NAME, Messages.class.getClassLoader());
	}

	/**
	 * Only static methods are used, so no instances are created.
	 */
	private Messages()
	{
	}

	public static String getString(String key)
	{
		return AMessages.getString(key);
	}

	public static String getString(Locale locale, String key)
	{
		return AMessages.getString(locale, key);
	}

	public static String getString(String key, Object val)
	{
		// A single argument is still wrapped in an array so the formatting overload is chosen, not
		// the plain lookup.
		return AMessages.getString(key, new Object[] {val});
	}

	public static String getString(String key, Object val1, Object val2)
	{
		return AMessages.getString(key, new Object[] {val1, val2});
	}

	public static String getString(String key, Object val1, Object val2, Object val3)
	{
		return AMessages.getString(key, new Object[] {val1, val2, val3});
	}

	public static String getString(Locale locale, String key, Object val)
	{
		return AMessages.getString(locale, key, new Object[] {val});
	}
	
	public static String getString(Locale locale, String key, Object val1, Object val2)
	{
		return AMessages.getString(locale, key, new Object[] {val1, val2});
	}

	public static String getString(Locale locale, String key, Object val1, Object val2, Object val3)
	{
		return AMessages.getString(locale, key, new Object[] {val1, val2, val3});
	}

}
