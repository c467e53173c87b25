/*
 * Asserts that Swing calls run on the event dispatch thread, failing via wilyAssert otherwise; a
 * system property read at class load turns every check off.
 */
package com.dorratra.wilyassert;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class SwingAssertion extends Assertion {
    public static final String kSwingAssertionsDisabledSystemPropertyKey = "com.dorratra.wilyassert.disableSwingAssertions";
    
    /**
     * True only when the property equals "true", ignoring case; it is read once, so later changes
     * have no effect.
     */
    private final static boolean sSwingAssertionsDisabled = Boolean.getBoolean( kSwingAssertionsDisabledSystemPropertyKey );
    
	public static void assertSwingSafe( Component comp ) {
		assertSwingSafe( comp, "" );
	}
	
	public static void assertSwingSafe( Component comp, String message ) {
        if ( !sSwingAssertionsDisabled )
            wilyAssert( !comp.isDisplayable() || SwingUtilities.isEventDispatchThread(), message );
	}
	
	public static void assertSwingSafe( ) {
		assertSwingSafe( "" );
	}
	
	public static void assertSwingSafe( String message ) {
        if ( !sSwingAssertionsDisabled )
            wilyAssert( SwingUtilities.isEventDispatchThread(), message );
	}
}
