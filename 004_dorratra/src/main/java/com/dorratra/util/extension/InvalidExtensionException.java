package com.dorratra.util.extension;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

/**
 * Thrown when an extension is invalid.
 */
public class InvalidExtensionException extends ALocalizableException
{
    /**
     * Creates an InvalidExtensionException with the specified ILocalizableMessage.
     */
    public InvalidExtensionException(final ILocalizableMessage userMessage)
    {
        super(userMessage);
    }

    /**
     * Creates an InvalidExtensionException with the specified internal and user message.
     */
    public InvalidExtensionException(final String internalMessage, final ILocalizableMessage userMessage)
    {
        super(internalMessage, userMessage);
    }

    /**
     * Creates an InvalidExtensionException with the specified internal message, cause and user message.
     */
    public InvalidExtensionException(final String internalMessage, final Throwable cause,
                                     final ILocalizableMessage userMessage)
    {
        super(internalMessage, cause, userMessage);
    }

    /**
     * Fixed serial version so that serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = -5022879113749109353L;
}
