/*
 * Exception type for event markers that adds no state of its own; each constructor passes its
 * combination of internal message, cause and localizable user message straight to
 * ALocalizableException.
 */
package com.dorratra.util.event;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

public class InvalidEventMarkerException extends ALocalizableException
{
	private static final long serialVersionUID = 1761080825031198146L;

	public InvalidEventMarkerException(ILocalizableMessage userMessage)
	{
		super(userMessage);
	}

	public InvalidEventMarkerException(Throwable cause, ILocalizableMessage userMessage)
	{
		super(cause, userMessage);
	}

	public InvalidEventMarkerException(String internalMessage, ILocalizableMessage userMessage)
	{
		super(internalMessage, userMessage);
	}

	public InvalidEventMarkerException(String internalMessage, Throwable cause, ILocalizableMessage userMessage)
	{
		super(internalMessage, cause, userMessage);
	}
}
