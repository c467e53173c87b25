package com.dorratra.util.datetime;

import java.util.Date;

/**
 * This class takes in a start, end and interval and produces a start date and an end date
 */
public class DateRangeParser {
	
	/**
	 * Sentinel for "the current time"; a real timestamp of -1 cannot be given through this class.
	 */
	public final static Long NOW = new Long(-1);

	private Integer fInterval;
	private long fIntervalMultiplier;
	private Date fStart;
	private Date fEnd;
	private final Long fStartUTC;
	private final Long fEndUTC;
	
	/**
	 * @param start start date
	 * @param end end date
	 * @param interval interval -- used when start or end are null
	 * @param intervalMultiplier milliseconds per interval unit
	 */
	public DateRangeParser(Long start, Long end, Integer interval, long intervalMultiplier) throws DateFormatException {
		fStartUTC = start;
		fEndUTC = end;
		fInterval = interval;
		fIntervalMultiplier = intervalMultiplier;
		parse();
	}
	
	/*
	 * Computes the start and end dates.  A missing start or end is
	 * derived from the other one and the interval.
	 */
	private void parse() throws DateFormatException {
		if (fStartUTC != null) {
			if (fStartUTC.equals(NOW)) {
				fStart = new Date();
			} else {
				fStart = new Date(fStartUTC.longValue());
			}
		}
		
		if (fEndUTC != null) {
			if (fEndUTC.equals(NOW)) {
				fEnd = new Date();
			} else {
				fEnd = new Date(fEndUTC.longValue());
			}
		}
		
		if (fStart == null && fEnd == null) {
			throw new DateFormatException(Messages.getString("DateRangeParser.MissingBothDates"));
		} else if (fStart == null || fEnd == null) {
			long time;

			// Validate the interval.
			if (fInterval == null) {
				throw new DateFormatException(Messages.getString("DateRangeParser.MissingValues"));
			}
			// Milliseconds spanned; for example an interval of 3 with a multiplier of 3600000
			// gives 10800000, which is three hours.
			time = fIntervalMultiplier;
			// Checked only when a date must be derived; if both dates are given the interval is
			// ignored, even when null or negative.
			if (fInterval.intValue() <= 0) {
				throw new DateFormatException(Messages.getString("DateRangeParser.InvalidInterval", fInterval));
			}
			time *= fInterval.intValue();
			
			// if start is null then this is easy:
			if (fStart == null) {
				fStart = new Date(fEnd.getTime() - time);
			} else {
				fEnd = new Date(fStart.getTime() + time);
			}
		}
		
		// Check for a valid range.
		if (fStart.after(fEnd)) {
			throw new DateFormatException(Messages.getString("DateRangeParser.InvalidRange"));
		}
	}
	
	/**
	 * @return the end date as entered or calculated
	 */
	public Date getEnd() {
		return fEnd;
	}

	/**
	 * @return Returns the start date as entered or calculated
	 */
	public Date getStart() {
		return fStart;
	}
}
