/*
 * Runtime exception raised when an assertion fails; each instance takes a number from a shared
 * static counter, so log lines and toString can tell failures apart.
 */
package com.dorratra.wilyassert;

import com.dorratra.util.exception.AChainingRuntimeException;

public class AssertionFailureException extends AChainingRuntimeException {
	static private final long serialVersionUID = 0x01;
    
	static private long sNextID = 0;
	private final long fID;
	
    /**
     * Synchronized on the class so concurrent constructors never share a number; the first failure
     * gets 0.
     */
    static private synchronized long generateID() {
    	long result = sNextID;
        sNextID++;
        
        return result;
    }
    
	public long getID() {
		return fID;
	}

    public AssertionFailureException() {
        super();
        fID = generateID();
    }
    
    public AssertionFailureException( String message ) {
        super( message );
        fID = generateID();
    }

    public AssertionFailureException( String message, Throwable cause ) {
        super( message, cause );
        fID = generateID();
    }
    
    public String toString() {
    	return super.toString() + " [" + getID() + "]";
    }
}
