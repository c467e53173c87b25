/*
 * Registers this package's message bundle with the shared localizer when the class loads;
 * getString delegates to AMessages.
 */
package com.dorratra.ui.action;

import com.dorratra.util.text.AMessages;

public class Messages extends AMessages {
	private static final String BUNDLE_NAME = "com.dorratra.ui.action.messages";

	private Messages() {
	}

	public static String getString(String key) {
		return AMessages.getString(key);
	}

	static {
		localizer.addResourceBundle(BUNDLE_NAME, Messages.class
				.getClassLoader());
	}
}
