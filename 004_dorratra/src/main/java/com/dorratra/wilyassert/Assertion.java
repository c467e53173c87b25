package com.dorratra.wilyassert;

import java.io.PrintWriter;

/**
 * Static helpers that check a condition and throw AssertionFailureException when it is false;
 * checks are never skipped, since isEnabled always returns true.
 */
public class Assertion {
	public final static boolean gEnabled = true;
	
	// Issues/future-work.  
	//   How are assertions optimized for release builds?
	//   How to optimize assert message strings so they don't appear in release code?
	//   Any performance implications that may require making assertion calls inline functions?
	
	private static final boolean kImmediatelyPrintAssertionFailures = false;
	
	public final static boolean isEnabled()
	{
		return true;
	}
	
	// assert functions.
	
	public static void wilyAssert( boolean condition )
	{
		handleAssertion( condition, "" );
	}
	
	public static void wilyAssert( boolean condition, String message )
	{
		handleAssertion( condition, message );
	}
	
	/**
	 * Takes only a message, so it always fails; passing a boolean selects the two-argument
	 * overload instead.
	 */
	public static void wilyAssert( String message )
	{
		handleAssertion( false, message );
	}
	
	// fail functions
	
	public static void wilyFail( )
	{
		handleAssertion( false, "" );
	}
	
	public static void wilyFail( String message )
	{
		handleAssertion( false, message );
	}
	
	
	// error handling

	private static void handleAssertion( boolean condition, String message )
	{
		// Every failure builds a new exception, which also takes the next ID from a shared
		// counter.
		if (!condition) {
        	AssertionFailureException bad = new AssertionFailureException(message);
        	
            // Printing happens before the throw, so the ID is logged even if a caller swallows the
            // exception.
            if (kImmediatelyPrintAssertionFailures) {
                printAssertionFailure( message, bad );
            }
            
			throw bad;
		}
	}
	
	// unimplemented
	
	private static void printUnimplemented( String message ) 
	{
		System.err.println( "### Unimplemented: " + message );
	}

	private static void printAssertionFailure( String message, AssertionFailureException e )
	{
		// A null exception is logged with ID -1.
		long aID = e == null ? -1 : e.getID();
		System.err.println( "### Assertion failure[" + aID + "]: " + message );
	}

	public static void unimplemented( String message ) {
        logUnimplemented( message );
		
		// Throws even after logging, so callers never continue past an unimplemented path.
		throw new UnimplementedException( message );
	}
	
	public static void logUnimplemented( String message ) {
		// do nothing in a default implementation.
	}
	
	public static void unimplemented( ) {
		unimplemented( "Unknown" );
	}
	
	// untested
	
	private static void printUntested( String message ) 
	{
		System.err.println( "^^^ Untested: " + message );
	}
	
	public static void untested( String message ) {
        logUntested( message );
		
		// Untested paths throw UnimplementedException as well, not a separate type.
		throw new UnimplementedException( message );
	}
	
	public static void logUntested( String message ) {
		// do nothing in a default implementation.
	}

    private final static boolean kPrintStackTraceWithAssertionFailure = false;
    
    /**
     * Writes the current call stack to pw by throwing and catching an assertion failure, which
     * also uses up one failure ID.
     */
    public static void captureCurrentStackTrace( PrintWriter pw ) {
        try {
            Assertion.wilyAssert( false, "fake exception to cause a stack trace" );
        } catch( Throwable t ) {
            t.printStackTrace( pw );
        }
    }
}
