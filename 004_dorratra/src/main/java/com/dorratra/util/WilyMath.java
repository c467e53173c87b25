package com.dorratra.util;

/**
 * Miscellaneous math functions.
 */
public class WilyMath {
    
   private final static double kNaturalLogOfTen = Math.log( 10.0 );
   
   /**
    * Finds the maximum value in the given array of values.
    * @param values an array of double values.
    * @return Returns the maximum double value.
    */
    public static double max( double[] values ) {
        
        // An empty array returns negative infinity. NaN entries are never selected, because every
        // comparison with NaN is false.
        double max = Double.NEGATIVE_INFINITY;
        
        for ( int i = 0 ; i < values.length ; i++ ) 
            max = values[i] > max ? values[i] : max;
        
        return max;        
    }
    
   /**
    * Finds the minimum value in the given array of values.
    * @param values an array of double values.
    * @return Returns the minimum double value.
    */    
    public static double min( double[] values ) {
        
        double min = Double.POSITIVE_INFINITY;
        
        for ( int i = 0 ; i < values.length ; i++ ) 
            min = values[i] < min ? values[i] : min;
        
        return min;        
    }
    
    /**
     * Rounds the given number up to the given number of significant figures.
     * <p>E.g:<br>
     * roundUp( 999, 1 ) returns 1000.0<br>
     * roundUp( 123, 2 ) returns 130.0<br>
     * roundUp( -999, 1 ) returns -900.0
     * @param value The number to be rounded up.
     * @param sigFigs The number of significant figures.
     * @return the given number rounded up to the given number of significant
     * figures.
     */
    public static double roundUp( double value, int sigFigs ) {
        return round( value, sigFigs, true );
    }
    
    /**
     * Rounds the given number down to the given number of significant figures.
     * <p>E.g:<br>
     * roundDown( 999, 1 ) returns 900.0<br>
     * roundDown( 199, 2 ) returns 190.0<br>
     * roundDown( -1000, 1 ) returns -1000.0
     * @param value The number to be rounded down.
     * @param sigFigs The number of significant figures.
     * @return the given number rounded down to the given number of significant
     * figures.
     */
    public static double roundDown( double value, int sigFigs ) {
        return round( value, sigFigs, false );
    }
    
    /**
     * Rounds the number to the given number of significant figures.
     * @param value The number to round
     * @param sigFigs The number of significant figures
     * @param up If true, the number is rounded up (greater); otherwise, the
     * value is rounded down (lesser).
     * @return the rounded value
     */
    public static double round( double value, int sigFigs, boolean up ) {
        if ( value == 0 )
            return 0;
        // The exponent puts sigFigs digits before the decimal point: for 123 with 2 significant
        // figures, floor(log10 123) = 2, so the exponent is 1 and the base is 12.3.
        int exponent = (int) Math.floor( log10( Math.abs(value) ) ) - sigFigs + 1;
        double multiplier = Math.pow( 10.0, exponent );
        double base = value / multiplier;        
        if ( up ) {
            // The cast to int limits the base to int range. Because ceil and floor are applied to
            // the signed value, up always means greater: for -999 with 1 figure, -9.99 becomes -9,
            // giving -900.
            base = (int) Math.ceil( base );
        } else {
            base = (int) Math.floor( base );
        }
        double result = base * multiplier;
        return result;     
    }
    
    /**
     * Calculates the base 10 logarithm of a given value.
     * @param value the value.
     * @return the base 10 logarithm.
     */
    public static double log10( double value ) {
        // The logarithm is computed through natural logs, so an exact power of ten can come out
        // slightly below the integer and shift the floor in round.
        return Math.log( value ) / WilyMath.kNaturalLogOfTen;
    }   
    
    /**
     * Rounds the given floating point value to the given number of decimal points.
     * @param value the value to be rounded.
     * @param decimalPoints the number of decimal points to round the value to.
     * @return the value rounded to the given number of decimal point.
     */
    public static double roundToDecimal( double value, int decimalPoints ) {
        double multiplier = Math.pow( 10, decimalPoints );
        value *= multiplier;
        // Math.round rounds halves upward, and the scaled value can overflow the long range for a
        // large value or many decimal places.
        value = Math.round( value );
        return value / multiplier;
    }
    
    /**
     * Calculates the minimum value for the given integers.
     * @param int1 the first int.
     * @param int2 the second int.
     * @return the minimum.
     */
    public static int min( int int1, int int2 ) {
        return int1 < int2 ? int1 : int2;
    }
    
    /**
     * Calculates the maximum value for the given integers.
     * @param int1 the first int.
     * @param int2 the second int.
     * @return the maximum
     */
    public static int max( int int1, int int2 ) {
        return int1 > int2 ? int1 : int2;
    }    

    /**
     * Calculates the greatest common divisor of the given positive integers
     * using the Euclidean algorithm. Note that each integer must be greater
     * than zero - there is no bounds checking.
     * @param a the first number.
     * @param b the second number.
     * @return the Greatest Common Divisor of these two numbers.
     */
    public static int gcd( int a, int b ) {
        // Argument order does not matter here. A zero argument makes a % 0 throw
        // ArithmeticException.
        return (a > b) ? euclidGCD( a, b ) : euclidGCD( b, a ); 
    }
    
    /**
     * @param a the numerator; a > b
     * @param b the denominator; b < a
     * @return the greatest common divisor of a and b
     */
    private static int euclidGCD( int a, int b ) {
        int rem = a % b;
        // This is recursive, one call per remainder step.
        return ( rem == 0 ) ? b : euclidGCD( b, rem );
    }  
}
