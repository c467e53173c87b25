package com.dorratra.introscope.gcmonitor.ui;

import com.dorratra.util.text.AMessages;

import java.util.Locale;

/**
 * @file Messages.java
 * Define utility methods for I18N services.
 */
public class Messages
extends AMessages {

	/**
	 * /BUNDLE_NAME/ is the name of the bundle to use.
	 */
	private static final String BUNDLE_NAME = 
		"com.dorratra.introscope.gcmonitor.ui.messages";
	
	static {
		// Registers the bundle once, when the class first loads, using this class's loader so the
		// bundle is found next to it; every getString call relies on this having run.
		localizer.addResourceBundle(BUNDLE_NAME, 
			Messages.class.getClassLoader() );
	}
	
	/**
	 * Private so the class serves only its static helpers.
	 */
	private Messages() { // no instances
	}
	
	/**
	 * Utility method to get a string from the resources.
	 * @param key The resource key.
	 * @return The corresponding string.
	 */
	public static String getString( String key )  {
		return AMessages.getString( key );
	}
	
	/**
	 * Utility method to get a string from the resources.
	 * @param locale The desired locale.
	 * @param key The resource key.
	 * @return The corresponding string.
	 */
	public static String getString( final Locale locale, final String key )  {
		return AMessages.getString( locale, key );
	}
	
	/**
	 * Utility method to get a string from the resources.
	 * @param key The resource key.
	 * @return The corresponding string.
	 */
	public static String getString( String key, Object arg0 )  {
		// Wraps the single argument in an array for the formatting call in the base class.
		return AMessages.getString( key, new Object[]{ arg0 }  );
	}

	/**
	 * Utility method to get a string from the resources.
	 * @param key The resource key.
	 * @return The corresponding string.
	 */
	public static String getString( String key, Object arg0, Object arg1 )  {
		// The arguments stay in the order given, so the first fills the first placeholder in the
		// resource string and the second fills the next.
		return AMessages.getString( key,new Object[] { arg0, arg1 }  );
	}
	/**
	 * Utility method to get a string from the resources.
	 * @param locale The desired locale.
	 * @param key The resource key.
	 * @param arg0 Argument.
	 * @return The corresponding string.
	 */
	public static String getString( final Locale locale, final String key, final Object arg0 )  {
		// Same as the one-argument form, but the lookup uses the given locale instead of the
		// default.
		return AMessages.getString( locale, key, new Object[] { arg0 }  );
	}
	/**
	 * Utility method to get a string from the resources.
	 * @param locale The desired locale.
	 * @param key The resource key.
	 * @param arg0 Argument.
	 * @param arg1 Argument.
	 * @return The corresponding string.
	 */
	public static String getString(
			final Locale locale, final String key, final Object arg0, final Object arg1 )  {
		return AMessages.getString( locale, key, new Object[] { arg0, arg1 }  );
	}
}
