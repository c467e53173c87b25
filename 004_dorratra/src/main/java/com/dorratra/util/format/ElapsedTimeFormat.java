package com.dorratra.util.format;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * 
 * Use this class to format elapsed times (in milliseconds) in the form 00:00 (minutes:seconds).
 * Times of an hour or more get another part: 1:00:00.
 * <P>
 * This class uses DecimalFormat instances to format the minutes and seconds
 * fields as two-digit values; when the milliseconds part is shown, the
 * seconds include the milliseconds as a decimal.
 */
public class ElapsedTimeFormat extends NumberFormat
{
	private static final long serialVersionUID = 1L;

	/**
	 * When true, the formatted values are taken to be microseconds instead of
	 * milliseconds.
	 */
	private boolean fFormatMicroseconds;

	/**
	 * Used to format the seconds and minutes.
	 */
	private NumberFormat fTwoDigitFormat;

	/**
	 * Used to format the seconds and milliseconds.
	 */
	private DecimalFormat fSecondsAndMillisFormat;

	/**
	 * When true then the milliseconds part of the elapsed string is shown (e.g. "00:00.000"
	 * instead of "00:00"). When false, no milliseconds part is shown. This can be changed using
	 * {@link #setShowMillisPart(boolean)}.
	 */
	private boolean fShowMillisPart = false;
	
	public ElapsedTimeFormat()
	{
		// Defaults to millisecond input, with the milliseconds part hidden.
		this(false);
	}

	/**
	 * @param useMicroseconds
	 *            When true, values are taken to be microseconds and the
	 *            milliseconds part is shown.
	 */
	public ElapsedTimeFormat(boolean useMicroseconds)
	{
		fFormatMicroseconds = useMicroseconds;
		// Microsecond input turns the fraction part on by default; setShowMillisPart can still
		// override this later.
		fShowMillisPart = fFormatMicroseconds;
		// The "00" pattern pads to two digits, so 5 minutes prints as 05.
		fTwoDigitFormat = new DecimalFormat("00");
		// Shows at least three decimals and up to six, which keeps the sub-millisecond digits of
		// microsecond input.
		fSecondsAndMillisFormat = new DecimalFormat("00.000###");
	}
	

	/**
	 * Shows the millis part of the format which adds the fraction of a second to the end of the text.
	 * 
	 * @param v
	 *            When true, the milliseconds part of the value is also
	 *            formatted and displayed.
	 * @return this instance
	 */
	public ElapsedTimeFormat setShowMillisPart(boolean v)
	{
		fShowMillisPart = v;		
		return this;
	}


	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.text.NumberFormat#format(long, java.lang.StringBuffer,
	 * java.text.FieldPosition)
	 */
	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
	{
		// The field range runs over everything this call appends, not just a single field.
		pos.setBeginIndex(toAppendTo.length());
		double millisecondParts = number;

		if (fFormatMicroseconds)
		{
			// Converts to fractional milliseconds, so 1,500 us becomes 1.5 ms.
			millisecondParts = number / 1000.0;
		}

		double secondParts = millisecondParts / 1000;
		// The value is truncated to whole milliseconds first. For example, 3,725,000 ms gives 62
		// minutes, and % 60 gives 2.
		long minuteParts = ((long) millisecondParts / 60000) % 60;
		// Hours are not wrapped, so 25 hours prints as 25:00:00.
		long hoursParts = ((long) millisecondParts / 3600000);

		// Values under an hour get no hours field.
		if (hoursParts > 0)
		{
			toAppendTo.append(hoursParts);
			toAppendTo.append(":");
		}

		// The same FieldPosition is handed to the delegates, which may overwrite the begin index
		// set above.
		fTwoDigitFormat.format(minuteParts, toAppendTo, pos);
		toAppendTo.append(":");

		if (fShowMillisPart)
		{
			fSecondsAndMillisFormat.format(secondParts % 60, toAppendTo, pos);			
		}
		else
		{
			// The fraction of the seconds is cut off before formatting, like the minutes.
			fTwoDigitFormat.format((long) secondParts % 60, toAppendTo, pos);
		}

		// point to the last character on output
		pos.setEndIndex(toAppendTo.length() - 1);
		return toAppendTo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.text.NumberFormat#format(double, java.lang.StringBuffer,
	 * java.text.FieldPosition)
	 */
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
	{
		// Drops any fraction before formatting, so 999.9 is formatted as 999.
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
		throw new UnsupportedOperationException("Parsing not implemented.");
	}
}
