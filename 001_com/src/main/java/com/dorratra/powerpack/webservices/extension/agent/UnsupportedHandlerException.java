/*
 * Exception type built on AChainingException; each constructor hands its message and/or cause
 * unchanged to the matching superclass constructor, and the no-argument one relies on the implicit
 * super() call.
 */
package com.dorratra.powerpack.webservices.extension.agent;

import com.dorratra.util.exception.AChainingException;

public class UnsupportedHandlerException extends AChainingException{

    /** Creates a new instance of UnsupportedHandlerException */
    public UnsupportedHandlerException() {
    }
    
    public UnsupportedHandlerException(String message) {
        super(message);
    }
    
    public UnsupportedHandlerException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public UnsupportedHandlerException(Throwable cause) {
        super(cause);
    }
}
