package com.dorratra.powerpack.webservices.extension.agent;

import com.dorratra.util.exception.AChainingException;

/** Signals a problem with the instantiation of one of the WS-DM message handlers. 
 */
public class WSDMHandlerInstantiationException extends AChainingException {
    
    
    /** Creates a new instance of WSDMHandlerInstantiationException */
    public WSDMHandlerInstantiationException() {
    }
    
    /**
     * Message-only form for failures with no underlying exception.
     */
    public WSDMHandlerInstantiationException(String message) {
        super(message);
    }
    
    /**
     * Keeps both the message and the exception that made instantiation fail.
     */
    public WSDMHandlerInstantiationException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Wraps an underlying failure when no message of its own is needed.
     */
    public WSDMHandlerInstantiationException(Throwable cause) {
        super(cause);
    }
}
