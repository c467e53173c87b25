package com.dorratra.ui.swing.filechooser;

import com.dorratra.util.text.AMessages;

/* This class offers convenient access to the localized strings in the
 * properties file.
 */
public class Messages extends AMessages {
	   /**
	    * Registered once when the class loads, before any getString call through this class.
	    */
	   private static final String BUNDLE_NAME = "com.dorratra.ui.swing.filechooser.messages";

	  static {
		  // Register our messages with the localizer
		  localizer.addResourceBundle(BUNDLE_NAME, Messages.class.getClassLoader());
	       
	  }
		 
	 private Messages() {
	 }

     public static String getString(String key) {
     	return AMessages.getString(key);
     }
}
