/*
 * Tests DateTimeSelector against a clock fixed by the test, checking that a day picked in the
 * calendar takes the clock's time of day and that typed text parses, including the NOW keyword and
 * text that cannot be parsed. Each test gets fresh fields, and the selector's first child is
 * expected to be its text field.
 */
package com.dorratra.ui.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorratra.util.datetime.DateFormatException;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JTextField;

import org.junit.Test;

public class DateTimeSelectorTest {

	/**
	 * clear() zeroes every calendar field, milliseconds included, before the set, so two equal
	 * arguments give equal Dates. month is a zero-based Calendar constant, in the default time
	 * zone.
	 */
	private static Date date(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute, second);
		return c.getTime();
	}

	private final long fClock = date(2024, Calendar.MAY, 20, 14, 7, 33).getTime();
	/**
	 * The clock supplier always returns fClock, which is declared first so it is set before the
	 * selector is built.
	 */
	private final DateTimeSelector fSelector = new DateTimeSelector(() -> fClock);
	private final JTextField fField = (JTextField) fSelector.getComponent(0);

	/** A day picked in the calendar takes the clock's time of day, and the field shows it. */
	@Test
	public void pickedDayGetsTheClocksTime() throws Exception {
		// The day is picked at midnight and the calendar's action is then fired. The expected
		// result keeps that day but takes the clock's hour, minute and second.
		fSelector.jcalendar.setSelectedDate(date(2024, Calendar.JUNE, 5, 0, 0, 0));
		fSelector.jcalendar.fireActionPerformed();
		assertEquals(date(2024, Calendar.JUNE, 5, 14, 7, 33), fSelector.getDate());
		// The field is expected to show month/day/year, then the time in 24-hour form with
		// seconds.
		assertEquals("06/05/2024 14:07:33", fField.getText());
	}

	@Test
	public void typedTextIsParsed() throws Exception {
		// Text without seconds is expected to parse with seconds set to 0.
		fField.setText("03/31/1999 11:30");
		assertEquals(date(1999, Calendar.MARCH, 31, 11, 30, 0), fSelector.getDate());
		// NOW is expected to map to NOW_TIME and to rewrite the field to NOW_STRING.
		fField.setText("NOW");
		assertEquals(DateTimeSelector.NOW_TIME, fSelector.getDate());
		assertEquals(DateTimeSelector.NOW_STRING, fField.getText());
		fField.setText("garbage");
		try {
			// Unparseable text is expected to throw DateFormatException whose message contains the
			// bad text.
			fSelector.getDate();
			fail();
		} catch (DateFormatException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("garbage"));
		}
	}
}
