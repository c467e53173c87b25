/*
 * Message built by joining a series of ILocalizableMessage parts, each rendered with the same
 * localizer.
 */
package com.dorratra.util.text;

import com.dorratra.wilyassert.Assertion;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class CompoundLocalizableMessage implements ILocalizableMessage, Serializable {
	private static final long serialVersionUID = -485914207873119615L;

	/**
	 * Parts are kept in insertion order, which is also the order they are rendered in; for
	 * serialization every part must itself be serializable.
	 */
	private final Vector fLocalizeableMessageParts = new Vector();
	
	public CompoundLocalizableMessage(){ super(); }
	public CompoundLocalizableMessage(ILocalizableMessage localizableMessagePart) {
		this();
		addLocalizableMessagePart(localizableMessagePart);
	}
	public CompoundLocalizableMessage(ILocalizableMessage localizableMessagePart1, ILocalizableMessage localizableMessagePart2){
		this();
		addLocalizableMessagePart(localizableMessagePart1);
		addLocalizableMessagePart(localizableMessagePart2);
	}
	public CompoundLocalizableMessage(ILocalizableMessage localizableMessagePart1, ILocalizableMessage localizableMessagePart2, ILocalizableMessage localizableMessagePart3){
		this();
		addLocalizableMessagePart(localizableMessagePart1);
		addLocalizableMessagePart(localizableMessagePart2);
		addLocalizableMessagePart(localizableMessagePart3);
	}
	public CompoundLocalizableMessage(ILocalizableMessage localizableMessagePart1, ILocalizableMessage localizableMessagePart2, ILocalizableMessage localizableMessagePart3, ILocalizableMessage localizableMessagePart4){
		this();
		addLocalizableMessagePart(localizableMessagePart1);
		addLocalizableMessagePart(localizableMessagePart2);
		addLocalizableMessagePart(localizableMessagePart3);
		addLocalizableMessagePart(localizableMessagePart4);
	}
	
	/**
	 * A null part is checked by Assertion.wilyAssert before it is stored.
	 */
	public void addLocalizableMessagePart(ILocalizableMessage localizableMessagePart) {
		Assertion.wilyAssert(localizableMessagePart != null);
		fLocalizeableMessageParts.addElement(localizableMessagePart);
	}

	/**
	 * Concatenates the rendered parts with no separator between them; with no parts it returns an
	 * empty string.
	 */
	public String ILocalizableMessage_getLocalizedMessage(IStringLocalizer localizer) {
		StringBuffer localizedMessageBuffer = new StringBuffer();
		Enumeration localizeableMessageParts = fLocalizeableMessageParts.elements();
		while (localizeableMessageParts.hasMoreElements()) {
			ILocalizableMessage localizableMessagePart = (ILocalizableMessage) localizeableMessageParts.nextElement();
			localizedMessageBuffer.append(localizableMessagePart.ILocalizableMessage_getLocalizedMessage(localizer));
		}
		return localizedMessageBuffer.toString();
	}

}
