/*
 * Parses timestamps and date ranges and checks the byte-size, large-value and elapsed-time formats
 * on fixed inputs, using UTC and the US locale.
 */
package com.dorratra.util.datetime;

import static org.junit.Assert.*;

import com.dorratra.util.format.BigValueFormat;
import com.dorratra.util.format.ByteSizeFormat;
import com.dorratra.util.format.ElapsedTimeFormat;
import com.dorratra.util.format.NaturalElapsedTimeFormat;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/** Date and date-range parsing, and the byte, value and elapsed-time formats. */
public class DatesAndFormatsTest {
    @Test
    public void parsesTimestampsInEitherDayFormat() throws Exception {
        DateParser parser = new DateParser(Locale.US, TimeZone.getTimeZone("UTC"));
        assertEquals(1796996710000L, parser.parseTimestamp("12/11/2026 13:45:10").getTime());
        // The same day written with dashes and no seconds comes out 10000 ms before the slash form
        // with :10, so both separators parse and the seconds are optional.
        assertEquals(1796996700000L, parser.parseTimestamp("12-11-2026 13:45").getTime());
        try {
            parser.parseTimestamp("yesterday");
            fail();
        } catch (DateFormatException e) {
            assertEquals("Cannot parse date time: yesterday", e.getMessage());
        }
    }

    /**
     * Returns the message of the exception the range constructor throws, or null if construction
     * succeeds.
     */
    private static String rangeError(Long start, Long end, Integer interval) {
        try {
            new DateRangeParser(start, end, interval, 1000);
            return null;
        } catch (DateFormatException e) {
            return e.getMessage();
        }
    }

    @Test
    public void dateRangeFillsTheMissingEndFromTheInterval() throws Exception {
        DateRangeParser range = new DateRangeParser(null, Long.valueOf(100000000L), Integer.valueOf(2), 3600000L);
        // With only the end given, start = end − interval × unit: 100000000 − 2 × 3600000 =
        // 92800000.
        assertEquals(92800000L, range.getStart().getTime());
        assertEquals("Give a start date, an end date, or both.", rangeError(null, null, 1));
        assertEquals("Give an interval when only one of the dates is given.", rangeError(5L, null, null));
        assertEquals("The interval 0 is not a positive number.", rangeError(5L, null, 0));
        assertEquals("The start date is after the end date.", rangeError(5000L, 10L, null));
    }

    @Test
    public void formatsSizesValuesAndDurations() {
        assertEquals("3GB", new ByteSizeFormat(Locale.US).format(3L * 1024 * 1024 * 1024));
        assertEquals("1.2M", new BigValueFormat(Locale.US).format(1234567L));
        // 3723004 ms is 1 h 2 min 3.004 s, shown as 1:02:03; 59600 ms drops its 0.6 s to give
        // 00:59, with no hour field.
        assertEquals("1:02:03", new ElapsedTimeFormat().format(3723004L));
        assertEquals("00:59", new ElapsedTimeFormat().format(59600L));
        // 90061000 ms = 86400000 + 3600000 + 60000 + 1000, one of each unit; the false argument
        // selects the short unit letters.
        assertEquals("1 day, 1 hour, 1 minute, 1 second", new NaturalElapsedTimeFormat().format(90061000L));
        assertEquals("1d 1h 1m 1s", new NaturalElapsedTimeFormat(false).format(90061000L));
        assertEquals("0 seconds", new NaturalElapsedTimeFormat().format(0L));
        // Without the millisecond part the fraction is dropped, not rounded: 119600 ms reads as 1
        // minute, 59 seconds.
        assertEquals("1 minute, 59 seconds", new NaturalElapsedTimeFormat().format(119600L));
        assertEquals("2 minutes, 1.500 seconds", new NaturalElapsedTimeFormat().setShowMillisPart(true).format(121500L));
    }
}
