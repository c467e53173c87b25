/*
 * Exception for a failed deletion, pairing the fixed text "Deletion failed" with a caller-supplied
 * localizable message.
 */
package com.dorratra.util.io;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

/**
 * Tried to delete something but failed.
 */
public class DeletionFailedException extends ALocalizableException
{
    public DeletionFailedException(ILocalizableMessage message)
    {
        super(kDeletionFailedMessage, message);
    }
    
    private static final long serialVersionUID = -8506831066846016526L;
    
    private static final String kDeletionFailedMessage = "Deletion failed";    // NOI18N
}
