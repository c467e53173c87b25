/*
 * Unchecked exception thrown by Assertion.unimplemented and Assertion.untested to stop a path that
 * is not ready for use.
 */
package com.dorratra.wilyassert;

public class UnimplementedException extends RuntimeException {
	static private final long serialVersionUID = 9082095749260152460L;
    
    public UnimplementedException( ) {
        super();
    }
    
	public UnimplementedException( String message ) {
		super( message );
	}

}
