/*
 * Holds a start and end Date, either parsed from strings with a SimpleDateFormat pattern or
 * supplied directly. An optional interval code affects only toString, which renders the start date
 * as month-year or weekday-day-year, else plain Date.toString. The formatted getters reuse the
 * parse pattern when one was given. compareTo orders by start date alone, and contains checks an
 * inclusive millisecond range.
 */
package com.dorratra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateInterval implements Comparable {

    private final Date fStartDate;
    private final Date fEndDate;
    /**
     * Null when built from Date objects, which makes both formatted getters fall back to
     * Date.toString.
     */
    private final SimpleDateFormat fDateFormat;
    private String fInterval;
    
    private static final String kWeeklyFormat = "EEE MMM d yyyy";
    private static final String kMonthlyFormat = "MMM yyyy";
    
    /**
     * Throws ParseException if either string fails to match the pattern.
     */
    public DateInterval(String startDate, String endDate, String format) throws ParseException {
        fDateFormat = new SimpleDateFormat(format);
        fStartDate = fDateFormat.parse(startDate);
        fEndDate = fDateFormat.parse(endDate);
    }

    public DateInterval(Date startDate, Date endDate) {
        fStartDate = startDate;
        fEndDate = endDate;
        fDateFormat = null;
    }

    /**
     * With the two-argument constructors fInterval stays null, so toString prints the raw start
     * date.
     */
    public DateInterval(Date startDate, Date endDate, String interval) {
        this(startDate, endDate);
        fInterval = interval;
    }

    public Date getStartDate() {
        return fStartDate;
    }
    public Date getEndDate() {
        return fEndDate;
    }
    
    public String getFormattedStartDate() {
        if (fDateFormat != null)
            return fDateFormat.format(fStartDate);
        return fStartDate.toString();
    }

    public String getFormattedEndDate() {
        if (fDateFormat != null) return fDateFormat.format(fEndDate);
        return fEndDate.toString();
    }

    public String toString() {
        if (fInterval != null) {
            return getIntervalFormat(fStartDate, fInterval);
        }
        return fStartDate.toString();
    }

    /**
     * End dates are ignored, so two intervals with equal starts compare as 0; a non-DateInterval
     * argument throws ClassCastException.
     */
    public int compareTo(Object o) {
        DateInterval interval = (DateInterval) o;
        return getStartDate().compareTo(interval.getStartDate());
    }
    
    /**
     * Codes match case-insensitively: "y" or "m" give the month pattern, "w" or "d" the weekday
     * pattern, and any other code gives Date.toString.
     */
    public final static String getIntervalFormat(Date date, String interval) {
        if (interval.equalsIgnoreCase("y") || interval.equalsIgnoreCase("m"))
            return getMonthlyFormat(date);
        if (interval.equalsIgnoreCase("w") || interval.equalsIgnoreCase("d"))
            return getWeeklyFormat(date);
        return date.toString();
    }

    private final static String getWeeklyFormat(Date date) {
        // A new formatter per call means no formatter state is shared between callers.
        return new SimpleDateFormat(kWeeklyFormat).format(date);
    }
    
    private final static String getMonthlyFormat(Date date) {
        return new SimpleDateFormat(kMonthlyFormat).format(date);
    }

    /**
     * Both ends are inclusive: a timestamp equal to fEndDate.getTime() returns true.
     */
    public boolean contains(long timestamp) {
        return (timestamp >= fStartDate.getTime() && timestamp <= fEndDate.getTime());
    }

}
