/*
 * Rejects a class name and keeps it for getClassName; the name also becomes the internal message
 * text.
 */
package com.dorratra.util.classfile;

import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.SimpleLocalizableMessage;

public final class InvalidClassNameException extends ClassFileException
{
	private static final long serialVersionUID = 4633427063245395628L;

	private final String fClassName;

	public InvalidClassNameException(ILocalizableMessage message, String className )
	{
    super(className, message);
    this.fClassName = className;
	}
	
	public InvalidClassNameException( String className )
	{
    // Without an explicit message, the class name is passed where other exceptions here pass a
    // message key.
    super(className, new SimpleLocalizableMessage(className));
    this.fClassName = className;
	}
	
	public String getClassName()
	{
		return fClassName;
	}
}
