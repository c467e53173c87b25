package com.dorratra.util.datetime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class for parsing various string representations of dates.
 * Note that this class is <b>NOT</b> synchronized.
 * 
 */
public class DateParser {
	
	//format is not localized
	private static DateFormat canonicalDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
	/** Shared default instance, returned from getInstance() */
	private static DateParser defaultInstance;
	
	/**
	 * Lazily created with no locking, so two threads arriving together can each create an
	 * instance.
	 */
	public static DateParser getInstance() {
		if (defaultInstance == null) {
			defaultInstance = new DateParser();
		}
		return defaultInstance;
	}
	
	/** Date format with a short date, space, and short time */
	private DateFormat friendlyTimestampFormat;
	private final String[] dayFormats = new String[] { "MM/dd/yyyy", "MM-dd-yyyy" };
	private final String[] hourFormats = new String[] { "HH:mm:ss", "HH:mm" };
	/** list of possible DateFormat objects that will be used to parse the date string */
	private final ArrayList timestampFormats = new ArrayList();
	/** the locale for this object */
	private Locale locale;

	/** Constructor for default locale and time zone */
	public DateParser() {
		this(Locale.getDefault(), TimeZone.getDefault());
	}
	
	/** 
	 * Constructor for supplied locale and time zone
	 */
	public DateParser(Locale loc, TimeZone tz) {
		locale = loc;
		
		// Enumerate the possible SimpleDateFormat objects.
		for (int d = 0; d < dayFormats.length; d++) {
			// Date-only formats go in first; adding a time to each gives six patterns in total.
			timestampFormats.add(new SimpleDateFormat(dayFormats[d], locale));
		}
		for (int h = 0; h < hourFormats.length; h++) {
			for (int d = 0; d < dayFormats.length; d++) {
				timestampFormats.add(new SimpleDateFormat(dayFormats[d] + " " + hourFormats[h], locale));
			}
		}
		
		//Sort the timestamp formats in descending order by length.  This is 
		//just a heuristic to make parsing more accurate -- longer formats should
		//be tried before trying shorter format.
		Collections.sort(timestampFormats,
		   		 new Comparator(){
					// This comparator never returns 0, so equal-length patterns keep whatever
					// order the sort leaves them in.
					public int compare(Object o1, Object o2) {
						String s1 = ((SimpleDateFormat)o1).toPattern();
						String s2 = ((SimpleDateFormat)o2).toPattern();
						if (s1.length() > s2.length()) {
							return -1;
						}
						return 1;
					}
				}
		);
				
		// Add the default format at the beginning of the list, so it should
		// be tried first.
		timestampFormats.add(0, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale));
		
		// Add our "human friendlier" timestamp format to the beginning of the list
		// so that it is tried before all the others.
		friendlyTimestampFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
		timestampFormats.add(0, friendlyTimestampFormat);
				
		//set all these formats to the supplied time zone
		//and disable lenient parsing
		Iterator i = timestampFormats.iterator();
		while (i.hasNext()) {
			DateFormat df = (DateFormat) i.next();
			df.setTimeZone(tz);
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them into the next month.
			df.setLenient(false);
		}
	}

	/** Formats the date with the "human friendlier" timestamp format, or returns "" for null. */
	public String formatFriendlyTimestamp(Date d) {
		if (d == null) {
			return "";
		}
		
		return friendlyTimestampFormat.format(d);
	}
	
	/**
	 * Parses any of the supported string formats to return the named date.
	 * If it is not parsable then an exception is thrown.
	 *
	 * @param s    A string containing formatted date time
	 * @return     A <code>Date</code> object, or null if the string is null or empty
	 * @throws DateFormatException If string given cannot be parsed.
	 */
	public Date parseTimestamp(String s) throws DateFormatException {
		if ((s == null) || (s.length() == 0)) {
			return null;
		}
		
		// Only surrounding whitespace is removed; a string of blanks trims to "" and then fails
		// every format and throws.
		s = s.trim();
		
		for (int i = 0; i < timestampFormats.size(); i++) {
			DateFormat f = (DateFormat) timestampFormats.get(i);
			ParsePosition p = new ParsePosition(0);
			Date date = f.parse(s, p);
			// A format counts only if it consumed the whole string; for "01/02/2003 10:30" the
			// date-only pattern stops at index 10 and is skipped.
			if (p.getIndex() >= s.length()) {
				return date;
			}
		}
		// If we got here, we didn't find a matching parser
		throw new DateFormatException("Cannot parse date time: " + s);
	}

	
	/**
	 * Returns a string containing the time referenced by the Date in the canonical format
	 * 
	 * @param d
	 * @return "" if d was null, else a String with the time for this date
	 */
	public static String getCanonicalStringRep(Date d) {
		if (d != null) {
			// The shared SimpleDateFormat is not thread-safe, so concurrent calls synchronize on it.
			synchronized (canonicalDateFormat) {
				return canonicalDateFormat.format(d);
			}
		}
		
		return "";
	}
	
	/**
	 * Parses a string in the canonical format
	 *
	 * @param timestamp    A string containing formatted date time string
	 * @return     A <code>Date</code> object, or null if the string is null or empty
	 * @throws DateFormatException If string given cannot be parsed.
	 */
	public static Date parseCanonicalString(String timestamp) throws DateFormatException {
		if (timestamp == null || timestamp.length() <= 0) {
			return null;
		}
		
		try {
			synchronized (canonicalDateFormat) {
				return canonicalDateFormat.parse(timestamp);
			}
		} catch( ParseException pe) {
			throw new DateFormatException("Invalid timestamp: " + timestamp);
		}
	}	
}
