package com.dorratra.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/*
 * Number Formatter
 * Utility class of static methods to assist in converting numbers of any type
 * into user-friendly numbers (String type) of specified units (KB, MB, GB, TB).
 */
public class NumberFormatter
{
    /** EXA */
	public static final long EXA = 1152921504606846976l;
	/** PETA */
	public static final long PETA = 1125899906842624l;
    /** TERA */
    public static final long TERA = 1099511627776l;
    /** GIGA */
    public static final int GIGA = 1073741824;
    /** MEGA */
    public static final int MEGA = 1048576;
    /** KILO */
    public static final int KILO = 1024;
    /** NONE */
    public static final int NONE = 1;
    /** EXA SUFFIX*/
	public static final String EXA_SUFFIX = "E";
    /** PETA SUFFIX*/
    public static final String PETA_SUFFIX = "P";
    /** TERA SUFFIX*/
    public static final String TERA_SUFFIX = "T";
    /** GIGA SUFFIX*/
    public static final String GIGA_SUFFIX = "G";
    /** MEGA SUFFIX*/
    public static final String MEGA_SUFFIX = "M";
    /** KILO SUFFIX*/
    public static final String KILO_SUFFIX = "K";
    /** NONE SUFFIX */
    public static final String NONE_SUFFIX = "";

    /**
     * Shared formatter for the default of one fraction digit; callers must synchronize on it.
     */
    private static NumberFormat sFormat = null;
    private static final int kDefaultDecimalPlaces = 1;

    // Static Initializers
    static
	{
		sFormat = new DecimalFormat();
		sFormat.setMaximumFractionDigits(kDefaultDecimalPlaces);
	}

    /**
     * Get Numerical String
     * @param value the long
     * @return  a string representing the long
     */
    public static String getNumericalString(long value)
	{
		return Long.toString(value);
	}

	/**
     * Get Numerical Approximation String
	 */
	public static String getNumericalApproximationString(long value)
	{
		String suffix = NONE_SUFFIX;
		long scale = NONE;
		// Scales are powers of 1024, capped at T: 1536 gives "1.5K" and 2048 gives "2K". Larger
		// values stay in T with default-locale grouping, e.g. "1,024T". Math.abs leaves
		// Long.MIN_VALUE negative, so it gets no suffix.
		long absvalue = Math.abs(value);

		if (absvalue >= TERA)
		{
			scale = TERA;
			suffix = TERA_SUFFIX;
		}
		else if (absvalue >= GIGA)
		{
			scale = GIGA;
			suffix = GIGA_SUFFIX;
		}
		else if (absvalue >= MEGA)
		{
			scale = MEGA;
			suffix = MEGA_SUFFIX;
		}
		else if (absvalue >= KILO)
		{
			scale = KILO;
			suffix = KILO_SUFFIX;
		}

		// Unscaled values print as plain longs with no grouping: 999 gives "999".
		if (scale == NONE)
			return NumberFormatter.getNumericalString(value / scale) + suffix;
		else
			return NumberFormatter.getNumericalString((double) value / scale, NumberFormatter.kDefaultDecimalPlaces) + suffix;
	}

    /**
     * Get Numerical String
     * @param value the double
     * @return  a string representing the double
     */
    public static String getNumericalString(double value)
	{
        return Double.toString(value);
	}

    /**
     * Get Numerical String
     * @param value the double
     * @param numDecimalPlaces the maximum number of fraction digits
     * @return  a string representing the double
     */
    public static String getNumericalString(double value, int numDecimalPlaces)
	{
        // Only the one-digit case reuses sFormat; any other count builds a fresh formatter.
        if (numDecimalPlaces == kDefaultDecimalPlaces)
        {
            // The shared format is not thread-safe, so concurrent callers synchronize on it.
            synchronized (sFormat)
            {
                return NumberFormatter.sFormat.format(value);
            }
        }

        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(numDecimalPlaces);
        return format.format(value);
	}

    /**
     * Get Numerical Approximation String
     */
    public static String getNumericalApproximationString(double value)
	{
		return NumberFormatter.getNumericalApproximationString(value, false, 0);
	}

    /**
     * Get Numerical Approximation String
     */
    public static String getNumericalApproximationString(double value, int numDecimalPlaces)
	{
		return NumberFormatter.getNumericalApproximationString(value, true, numDecimalPlaces);
	}

	/**
	 * Get Numerical Approximation String
	 */
	private static String getNumericalApproximationString(double value, boolean round, int numDecimalPlaces)
	{
		String suffix = NONE_SUFFIX;
		long scale = NONE;
		double absvalue = Math.abs(value);

		if (absvalue >= TERA)
		{
			scale = TERA;
			suffix = TERA_SUFFIX;
		}
		else if (absvalue >= GIGA)
		{
			scale = GIGA;
			suffix = GIGA_SUFFIX;
		}
		else if (absvalue >= MEGA)
		{
			scale = MEGA;
			suffix = MEGA_SUFFIX;
		}
		else if (absvalue >= KILO)
		{
			scale = KILO;
			suffix = KILO_SUFFIX;
		}

		// Without rounding, Double.toString is used, so 2048.0 gives "2.0K" and 100.0 gives
		// "100.0".
		if (round)
			return NumberFormatter.getNumericalString(value / scale, numDecimalPlaces) + suffix;
		else
			return NumberFormatter.getNumericalString(value / scale) + suffix;
	}
} // class
