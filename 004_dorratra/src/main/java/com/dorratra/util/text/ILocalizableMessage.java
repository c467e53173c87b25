/*
 * Text that can render itself into a string for a given IStringLocalizer.
 */
package com.dorratra.util.text;

public interface ILocalizableMessage {
	String ILocalizableMessage_getLocalizedMessage(IStringLocalizer localizer);
}
