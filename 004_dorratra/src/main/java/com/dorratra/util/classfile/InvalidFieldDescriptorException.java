/*
 * Rejects a field descriptor and keeps the string for getFieldDescriptor; only a localizable
 * message is passed up, with no separate internal message.
 */
package com.dorratra.util.classfile;

import com.dorratra.util.text.ILocalizableMessage;

public final class InvalidFieldDescriptorException extends ClassFileException
{	
	private static final long serialVersionUID = -4056806002635854395L;

	private final String fFieldDescriptor;

	public InvalidFieldDescriptorException(ILocalizableMessage message, String fieldDescriptor )
	{
		super(message);
        this.fFieldDescriptor = fieldDescriptor;
	}
	
	public String getFieldDescriptor()
	{
		return fFieldDescriptor;
	}
}
