/*
 * Rejects a method descriptor and keeps the string for getMethodDescriptor. Both constructors
 * store it the same way and differ only in whether an internal message is passed.
 */
package com.dorratra.util.classfile;

import com.dorratra.util.text.ILocalizableMessage;

public final class InvalidMethodDescriptorException extends ClassFileException
{
	private static final long serialVersionUID = 4034562136451773983L;

	private final String fMethodDescriptor;

	public InvalidMethodDescriptorException(ILocalizableMessage message, String methodDescriptor )
	{ 
		super( message );

		this.fMethodDescriptor = methodDescriptor;
	}
    
    /**
     * The internal text comes first, following ClassFileException's two-argument constructor.
     */
    public InvalidMethodDescriptorException(String internalMessage, ILocalizableMessage message, String methodDescriptor )
    { 
      super( internalMessage, message );

      this.fMethodDescriptor = methodDescriptor;
    }
    
	
	public String getMethodDescriptor()
	{
		return fMethodDescriptor;
	}
}
