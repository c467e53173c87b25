/*
 * Lets an exception expose an ILocalizableMessage for user-facing display.
 */
package com.dorratra.util.text;

public interface ILocalizableException {
	public ILocalizableMessage ILocalizableException_getLocalizableMessage();
}
