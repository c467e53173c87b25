/*
 * Exception base that carries an ILocalizableMessage next to the chained internal message and
 * cause, so a handler can render user-facing text through an IStringLocalizer apart from the
 * developer text.
 */
package com.dorratra.util.text;

import com.dorratra.util.exception.AChainingException;

public abstract class ALocalizableException extends AChainingException implements ILocalizableException {
	private ILocalizableMessage fLocalizableMessage;
	private ALocalizableException() { }
	protected ALocalizableException(ILocalizableMessage userMessage){
		super();
		fLocalizableMessage = userMessage;
	}
	protected ALocalizableException(Throwable cause, ILocalizableMessage userMessage){
		super(cause);
		fLocalizableMessage = userMessage;
	}
	protected ALocalizableException(String internalMessage, ILocalizableMessage userMessage){
		super(internalMessage);
		fLocalizableMessage = userMessage;
	}
	protected ALocalizableException(String internalMessage, Throwable cause, ILocalizableMessage userMessage){
		super(internalMessage, cause);
		fLocalizableMessage = userMessage;
	}
	/**
	 * Sets no localizable message, so ILocalizableException_getLocalizableMessage returns null for
	 * exceptions built this way.
	 */
	protected ALocalizableException(Throwable t){
		super(t);
	}
	public ILocalizableMessage ILocalizableException_getLocalizableMessage() { return fLocalizableMessage; }
}
