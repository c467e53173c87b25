package com.dorratra.util.format;

import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * This format class formats elapsed time intervals (in milliseconds) into a
 * "natural language" representation made of days, hours, minutes and seconds
 * parts. Parts that are zero are left out; the seconds part is always shown
 * when nothing else would be, or when milliseconds are requested.
 * <p>
 * The text of each part comes from the localized messages, so singular/plural
 * handling is up to the patterns stored there.
 * 
 */
public class NaturalElapsedTimeFormat extends NumberFormat
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * When true, the message key prefix will be "" (so we get 'seconds', 'minutes', etc.).
	 * When false, the prefix "Short_" selects (via the messages) an abbreviated set of units
	 * and the parts are separated by a space instead of a comma.
	 */
	private final boolean fVerbose;
	
	/**
	 * When true then the seconds part of the elapsed string is always shown, using the
	 * pattern that includes milliseconds. When false, the plain seconds pattern is used.
	 */
	private boolean fShowMillis = false;

	public NaturalElapsedTimeFormat()
	{
		fVerbose = true;
	}

	/**
	 * 
	 * @param verbose
	 *            When true, the message key prefix will be "" (so we get
	 *            'seconds', 'minutes', etc.). When false, the prefix "Short_"
	 *            selects (via the messages) an abbreviated set of units.
	 * 
	 */
	public NaturalElapsedTimeFormat(boolean verbose)
	{
		fVerbose = verbose;
	}
	
	
	/**
	 * Shows the millis part of the format.
	 * 
	 * @param v
	 *            When true, the milliseconds part of the value is also
	 *            formatted and displayed.
	 * @return this instance
	 */
	public NaturalElapsedTimeFormat setShowMillisPart(boolean v)
	{
		fShowMillis = v;		
		return this;
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see java.text.NumberFormat#format(long, java.lang.StringBuffer,
	 * java.text.FieldPosition)
	 */
	public StringBuffer format(long milliseconds, StringBuffer toAppendTo, FieldPosition pos)
	{
		pos.setBeginIndex(toAppendTo.length());
		// Kept as a double so the milliseconds survive into the seconds value for the MS pattern.
		double seconds = (milliseconds / 1000.0);
		// Derived from the total seconds before the wrap below; for example, 90,061,000 ms gives 1
		// day, 1 hour, 1 minute, 1 second.
		long minutes = (long) seconds / 60;
		long hours = minutes / 60;
		long days = hours / 24;

		// Each wrap runs only after all the larger units are computed; if they ran earlier, the
		// days and hours would come out wrong.
		seconds = seconds % 60;
		if (!fShowMillis)
		{
			// Without the millis part, the fraction of the seconds is cut off, like the minutes.
			seconds = Math.floor(seconds);
		}
		minutes = minutes % 60;
		hours = hours % 24;

		// The message key chosen is prefix + name, so the Short_ keys must exist for every part.
		String prefix = !fVerbose ? "Short_" : "";
		StringBuffer pattern = new StringBuffer(14); // initial capacity

		if (days > 0)
		{
			pattern.append(Messages.getString(prefix + "ElapsedTime_DaysFormat"));
		}

		if (hours > 0)
		{
			if (pattern.length() > 0)
				pattern.append(fVerbose ? ", " : " ");
			pattern.append(Messages.getString(prefix + "ElapsedTime_HoursFormat"));
		}

		if (minutes > 0)
		{
			if (pattern.length() > 0)
				pattern.append(fVerbose ? ", " : " ");
			pattern.append(Messages.getString(prefix + "ElapsedTime_MinutesFormat"));
		}

		// Zero input still gets a seconds part, so the output is never empty.
		if (seconds > 0 || pattern.length() == 0 || fShowMillis)
		{
			if (pattern.length() > 0)
				pattern.append(fVerbose ? ", " : " ");
			
			if (fShowMillis)
			{
				pattern.append(Messages.getString(prefix + "ElapsedTime_MSSecondsFormat"));
			}
			else
			{
				pattern.append(Messages.getString(prefix + "ElapsedTime_SecondsFormat"));
			}
		}

		// Use the pattern to create the format.
		MessageFormat format = new MessageFormat(pattern.toString());

		// Format against it.
		return format.format(new Object[]
		{ new Long(days), new Long(hours), new Long(minutes), new Double(seconds) }, toAppendTo, pos);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.text.NumberFormat#format(double, java.lang.StringBuffer,
	 * java.text.FieldPosition)
	 */
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
	{
		// Drops the fractional milliseconds before formatting.
		return format((long) number, toAppendTo, pos);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.text.NumberFormat#parse(java.lang.String,
	 * java.text.ParsePosition)
	 */
	public Number parse(String source, ParsePosition parsePosition)
	{
		// This format only produces text; parse always throws.
		throw new UnsupportedOperationException("Parsing not implemented.");
	}
}
