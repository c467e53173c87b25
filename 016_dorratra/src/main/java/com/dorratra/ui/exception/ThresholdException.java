/*
 * Base exception for threshold errors, carrying a localizable user message and optionally a
 * separate internal message. Its constructors are protected, so instances come from subclasses or
 * code in this package.
 */
package com.dorratra.ui.exception;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

/**
 * <P>
 * ThresholdException defines the base class for 
 * images threshold exceptions.
 */
public class ThresholdException extends ALocalizableException
{

	private static final long serialVersionUID = -8482568449388897146L;

	protected ThresholdException(	ILocalizableMessage userMessage )
	{
		super( userMessage );
	}
	
	protected ThresholdException(	String internalMessage,
									ILocalizableMessage userMessage )
	{
		super( internalMessage, userMessage );
	}
}
