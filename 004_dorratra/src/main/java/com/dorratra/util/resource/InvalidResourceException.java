package com.dorratra.util.resource;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

/**
 * Exception reported when a resource cannot be
 * found or used, or the resource is otherwise invalid.
 * 
 */
public class InvalidResourceException extends ALocalizableException {
	/**
	 * Serialized form identifier; changing it breaks deserialization of previously serialized
	 * instances.
	 */
	private static final long serialVersionUID = 136535657371250843L;

	/**
	 * Constructs a new InvalidResourceException.
	 * 
	 * @param userMessage user message describing the exception which occurred
	 */
	public InvalidResourceException(ILocalizableMessage userMessage) {
		super(userMessage);
	}
}
