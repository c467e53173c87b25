/*
 * Rejects a field name, keeping it for getFieldName and passing only the localizable message to
 * the parent.
 */
package com.dorratra.util.classfile;

import com.dorratra.util.text.ILocalizableMessage;

public final class InvalidFieldNameException extends ClassFileException
{	
	private static final long serialVersionUID = -4655977854635244226L;

	private final String fFieldName;

	public InvalidFieldNameException(ILocalizableMessage message, String fieldName )
	{
		super( message );

		this.fFieldName = fieldName;
	}
	
	public String getFieldName()
	{
		return fFieldName;
	}
}
