/*
 * Rejects an identifier, keeping the string for getIdentifier and passing only the localizable
 * message to the parent.
 */
package com.dorratra.util.classfile;

import com.dorratra.util.text.ILocalizableMessage;

public final class InvalidIdentifierException extends ClassFileException
{
	private static final long serialVersionUID = 7564165341603774419L;

	private final String fIdentifier;

	public InvalidIdentifierException(ILocalizableMessage message, String identifier )
	{
    super(message);
    this.fIdentifier = identifier;
	}
	
	public String getIdentifier()
	{
		return fIdentifier;
	}
}
