package com.dorratra.util.format;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Format a number of bytes for readability, e.g., 10240 may be formatted as 10K (where K is kilobyte). This format is 
 * better suited for statistical displays (i.e., displaying things with abbreviations is fine)
 * than for displays where users are editing these inputs. In the latter situation, use a more fully formatted 
 * number (such as that produced by a DecimalFormat instance).
 * <p>
 * Each unit is a 1024 multiple of the previous one: 1 K is 1024 bytes, 1 MB is 1024 K and 1 GB is 1024 MB.
 * The values at which a unit starts being used are not all powers of 1024, though: from 9900 bytes on,
 * values are reported in K; from 1000000 bytes on, in MB; and from 1024 * 1024 * 1024 bytes on, in GB.
 * Below 9900, sizes are reported as plain bytes.
 */
public class ByteSizeFormat extends NumberFormat
{
	private static final long serialVersionUID = 1L;

	/**
	 * All the digit and grouping settings live on this delegate; the getters and setters below
	 * forward to it.
	 */
	NumberFormat formatDelegate;

	/**
	 * Any thing at or over this value is formatted with the suffix MB.
	 */
	static final long pivotMB = 1000000;
	
	/**
	 * Any thing at or over this value is formatted with the suffix GB.
	 */
	static final long pivotGB = 1024 * 1024 * 1024;

	/**
	 * Any thing at or over this value (9900) will appear as a 'K'. Anything below
	 * it is reported in bytes.
	 */
	static final long pivotKB = 9900;

	
	/**
	 * Construct an instance that will do simple K/MB/GB offset and formatting for large byte values.
	 */
	public ByteSizeFormat(Locale locale)
	{
		// We use a delegate because not all of the NumberFormat methods are
		// overridden.
		// This allows all subtleties of the underlying implementation to be exactly
		// the same (just like a decorator design pattern).
		formatDelegate = NumberFormat.getNumberInstance(locale);
		formatDelegate.setMaximumFractionDigits(1);
	}

	/* (non-Javadoc)
	 * @see java.text.NumberFormat#format(double, java.lang.StringBuffer, java.text.FieldPosition)
	 */
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
	{
		// Tested largest first; if the order were swapped, larger sizes would land in a smaller
		// unit.
		if (number >= pivotGB)
		{
			// 1024 * 1024 * 1024 is int arithmetic that does not overflow; any larger unit added
			// here would need long constants.
			number = number / (1024 * 1024 * 1024);
			formatDelegate.format(number, toAppendTo, pos);
			toAppendTo.append("GB");
			// Only adds 1 even though "GB" and "MB" are two characters, so the field end can fall
			// short of the suffix.
			pos.setEndIndex(pos.getEndIndex() + 1);
		}
		else if (number >= pivotMB)
		{
			number = number / (1024 * 1024);
			formatDelegate.format(number, toAppendTo, pos);
			toAppendTo.append("MB");
			pos.setEndIndex(pos.getEndIndex() + 1);
		}
		else if (number >= pivotKB)
			{
				// For example, 10240 / 1024 = 10, which formats as 10K.
				number = number / (1024);
				formatDelegate.format(number, toAppendTo, pos);
				toAppendTo.append("K");
				pos.setEndIndex(pos.getEndIndex() + 1);			
			}
		else
		{  // for small numbers, simply use the delegate's format routine (adding no suffixes)
			formatDelegate.format(number, toAppendTo, pos);
		}

		return toAppendTo;
	}

	/* (non-Javadoc)
	 * @see java.text.NumberFormat#format(long, java.lang.StringBuffer, java.text.FieldPosition)
	 */
	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
	{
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
