package com.dorratra.util;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Miscellaneous static utility methods.
 */
public abstract class WilyUtilities {
    
    /**
     * Compares two objects in the same manner of a typical .equals but takes into
     * consideration the possibility that one of the objects may be null.
     *
     * @param object1 the first of two objects to compare.
     * @param object2 the second of the two objects to compare.
     *
     * @return true if equals is true; false otherwise.
     */
    public static boolean nullHandlingEquals(Object object1, Object object2) {
        if (object1 == null) {
            return object2 == null;
        } else {
            return object1.equals(object2);
        }
    }
    
    /**
     * Compares two objects of no specified type for their 
     * order value, accounting for Comparable, and older 
     * Compare implementations on separate objects.
     * @param obj1 first object to compare.
     * @param obj2 second object to compare.
     * @return The compare comparison of the objects.
     */
    public static int compare( Object obj1, Object obj2 ) {
    	
    	int compareResult = 0;
    	
   		// A null argument makes this throw NullPointerException, not ClassCastException.
   		Class compareSourceClass = obj1.getClass();
   		Class compareObjectClass = obj2.getClass();   		

   		try {
   			Method compareToMethod = null;
	    	
	    	try {
			    // The lookup prefers the runtime class of obj2 exactly, then accepts a compareTo
			    // declared with a supertype parameter such as Object.
			    compareToMethod = findCompareMethod( compareSourceClass, "compareTo", 
		                        	compareObjectClass ); 
	    	} catch ( NoSuchMethodException nsme ) {
			    compareToMethod = findCompareMethod( compareSourceClass, "CompareTo", 
		                        	compareObjectClass ); 
	    	}
			    	
			Integer integerResult = (Integer) 
			    			compareToMethod.invoke( obj1, obj2 );
			compareResult = integerResult.intValue(); 	
			
		} catch ( Throwable t ) {
			// Every failure here, including a missing method, an access error or an exception
			// thrown from inside compareTo, is reported as ClassCastException.
			throw new ClassCastException();
		}
    	
    	return compareResult;
    }
    
    private static Method findCompareMethod( Class sourceClass, String name, Class argClass )
            throws NoSuchMethodException {
        try {
            return sourceClass.getMethod( name, argClass );
        } catch ( NoSuchMethodException nsme ) {
            Method[] methods = sourceClass.getMethods();
            for ( int i = 0; i < methods.length; i++ ) {
                Class[] params = methods[i].getParameterTypes();
                if ( methods[i].getName().equals( name ) && params.length == 1
                        && params[0].isAssignableFrom( argClass ) )
                    return methods[i];
            }
            throw nsme;
        }
    }
    
    /**
     * Combines the contents of two vectors. The order is preserved
     * (i.e. vector 1 is the first set of elements, vector 2 the next).
     * @param vector1 the source vector from which to copy elements.
     * @param vector2 the source vector from which to copy elements.
     * @return the combined vector or size = vector1.size() + vector2.size().
     */
    public static Vector combineVectorContents( Vector vector1, Vector vector2 ) {
        int size1 = vector1.size();
        int size2 = vector2.size();
        
        // The vector is presized to the combined size, so adding elements never forces a regrowth.
        Vector result = new Vector( size1 + size2 );
        for ( int i = 0; i < size1; i++ )
            result.addElement( vector1.elementAt( i ) );
        
        for ( int i = 0; i < size2; i++ )
            result.addElement( vector2.elementAt( i ) );
        
        return result;
    }
    
}
