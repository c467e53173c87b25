package com.dorratra.ui.swing.table.highlighting;

import com.dorratra.util.text.AMessages;

import java.util.Locale;

/**
 * Message retriever for package.
 * 
 */
public class Messages extends AMessages {
	
	/** Properties file name */
    private static final String BUNDLE_NAME = "com.dorratra.ui.swing.table.highlighting.messages";

    static {
    	// Registers this package's bundle once when the class loads, before any getString call can
    	// run.
    	localizer.addResourceBundle(BUNDLE_NAME, Messages.class.getClassLoader());
    }
    
    /**
     * Prevent instantiation of static class.
     */
    private Messages() {
    }

	/**
     * Returns the message for the given key.
     */
	public static String getString(String key) {
		return AMessages.getString( key );
	}


	/**
     * Returns the message for the given key in the given locale.
     */
	public static String getString( Locale locale, String key ) {
		return AMessages.getString( locale, key );
	}


	/**
     * Returns the message for the given key, formatted with the given argument.
     */
	public static String getString( String key, Object arg0 ) {
		// The single argument is wrapped in an array for message formatting.
		return AMessages.getString( key, new Object[]{arg0} );
	}


	/**
     * Returns the message for the given key in the given locale, formatted with the given argument.
     */
	public static String getString( Locale locale, String key, Object arg0 ) {
		return AMessages.getString( locale, key, new Object[]{arg0} );
	}
	
	
}//end Messages
