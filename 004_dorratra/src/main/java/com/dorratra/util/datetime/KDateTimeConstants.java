/*
 * Shared time constants: unit conversion factors and unit name strings.
 */
package com.dorratra.util.datetime;

public abstract class KDateTimeConstants {

	public static final int kMillisecondsPerSecond = 1000;
	public static final int kSecondsPerMinute = 60;
	public static final int kMinutesPerHour = 60;
	/**
	 * Derived rather than written out: 60 seconds times 60 minutes gives 3600.
	 */
	public static final int kSecondsPerHour = kSecondsPerMinute * kMinutesPerHour;

	/**
	 * Unit names are plain English labels, stored as they stand.
	 */
	public static final String kWeekUnit = "Weeks";
	public static final String kDayUnit = "Days";
	public static final String kHourUnit = "Hours";
	public static final String kMinuteUnit = "Minutes";
	public static final String kSecondsUnit = "Seconds";
	
}
