package com.dorratra.util.format;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Format a (typically large) number for readability, e.g., 1000000 would be formatted as 1M (where M stands for million 
 * and can be considered a suffix). This format is better suited for statistical displays (i.e., displaying things with abbreviations is fine)
 * than for displays where users are editing these sizes. In the latter situation, use a more fully formatted 
 * number (such as that produced by a DecimalFormat instance).
 * <p>
 * Because this is a NumberFormat subclass, it does not add any text to the output (except for the first letter of one of the 
 * large word values - e.g., B for billion). Use a MessageFormat to include more text around the output of this Object.
 * <p>
 * Values below a million are formatted without a suffix; millions get M and billions get B.
 */
public class BigValueFormat extends NumberFormat
{
	private static final long serialVersionUID = 1L;

	/**
	 * All the digit and grouping settings live on this delegate; the getters and setters below
	 * forward to it.
	 */
	NumberFormat formatDelegate;

	/**
	 * Any thing at or over this value is formatted with the suffix M.
	 */
	static final long pivotM = 1000 * 1000;
	
	/**
	 * Any thing at or over this value is formatted with the suffix B.
	 */
	static final long pivotB = 1000 * 1000000;

	/**
	 * Construct an instance that will do simple grouping and formatting for large values.
	 */
	public BigValueFormat(Locale locale)
	{
		// We use a delegate because not all of the NumberFormat methods are
		// overridden.
		// This allows all subtleties of the underlying implementation to be exactly
		// the same (just like a decorator design pattern).
		formatDelegate = NumberFormat.getNumberInstance(locale);
		// Keeps one decimal, so 1,250,000 formats as 1.2M in an English locale, given the
		// delegate's default half-even rounding.
		formatDelegate.setMaximumFractionDigits(1);
	}

	/* (non-Javadoc)
	 * @see java.text.NumberFormat#format(double, java.lang.StringBuffer, java.text.FieldPosition)
	 */
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
	{
		// Tested largest first; if the order were swapped, billions would take the M branch.
		if (number >= pivotB)
		{
			number = number / 1000000000;
			formatDelegate.format(number, toAppendTo, pos);
			toAppendTo.append('B');
			// Widens the field end to cover the one-letter suffix. This only matters when the
			// delegate actually set the field position.
			pos.setEndIndex(pos.getEndIndex() + 1);
		}
		else if (number >= pivotM)
		{
			number = number / 1000000;
			formatDelegate.format(number, toAppendTo, pos);
			toAppendTo.append('M');
			pos.setEndIndex(pos.getEndIndex() + 1);
		}
		else
		{  // for numbers below the pivot, simply use the delegate's format routine (adding no suffixes)
			formatDelegate.format(number, toAppendTo, pos);
		}

		return toAppendTo;
	}

	/* (non-Javadoc)
	 * @see java.text.NumberFormat#format(long, java.lang.StringBuffer, java.text.FieldPosition)
	 */
	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
	{
		// Widening to double can lose precision above 2^53, which is far beyond the one-decimal
		// output.
		return format((double) number, toAppendTo, pos);
	}
	
	/* (non-Javadoc)
	 * @see java.text.NumberFormat#parse(java.lang.String, java.text.ParsePosition)
	 */
	public Number parse(String source, ParsePosition parsePosition)
	{
		// This format only produces text; parse always throws.
		throw new UnsupportedOperationException("Not implemented.");
	}

	
	public int getMaximumFractionDigits()
	{
		return formatDelegate.getMaximumFractionDigits();
	}

	public int getMaximumIntegerDigits()
	{
		return formatDelegate.getMaximumIntegerDigits();
	}

	public int getMinimumFractionDigits()
	{
		return formatDelegate.getMinimumFractionDigits();
	}

	public int getMinimumIntegerDigits()
	{
		return formatDelegate.getMinimumIntegerDigits();
	}

	public void setGroupingUsed(boolean newValue)
	{
		formatDelegate.setGroupingUsed(newValue);
	}

	public void setMaximumFractionDigits(int newValue)
	{
		formatDelegate.setMaximumFractionDigits(newValue);
	}

	public void setMaximumIntegerDigits(int newValue)
	{
		formatDelegate.setMaximumIntegerDigits(newValue);
	}

	public void setMinimumFractionDigits(int newValue)
	{
		formatDelegate.setMinimumFractionDigits(newValue);
	}

	public void setMinimumIntegerDigits(int newValue)
	{
		formatDelegate.setMinimumIntegerDigits(newValue);
	}
}
