package com.dorratra.util.datetime;

import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.util.text.TextUtilities;

public class DateTimeUtilities {

	private DateTimeUtilities(){
	}
	
	/**
	 * Returns a "localizable" duration that omits zero high units.  That is, if the
	 * hours are 0 they are omitted, and if the minutes are 0 as well they are omitted too.
	 * @param seconds time in seconds
	 * @return a localizable duration string
	 */
	public static ILocalizableMessage getHoursMinutesSecondsDuration(long seconds) {
		// For example 3725 seconds gives 1 hour, 2 minutes and 5 seconds; negative input gives
		// negative parts.
		long numHours = seconds / KDateTimeConstants.kSecondsPerHour;
		long numMinutes = (seconds % KDateTimeConstants.kSecondsPerHour) / KDateTimeConstants.kSecondsPerMinute;
		long numSeconds = seconds % KDateTimeConstants.kSecondsPerMinute;
		
		if (numHours != 0) {
			return new FormattedLocalizableMessage("FormattedHoursMinutesSecondsDurationString",
								TextUtilities.getFormattedNumber(numHours), 
								TextUtilities.getFormattedNumber(numMinutes), 
								TextUtilities.getFormattedNumber(numSeconds));
		}
		
		// Reached only when the hours are zero, so 125 seconds gives 2 minutes and 5 seconds.
		if (numMinutes != 0) {
		 	return new FormattedLocalizableMessage("FormattedMinutesSecondsDurationString",
										TextUtilities.getFormattedNumber(numMinutes), 
										TextUtilities.getFormattedNumber(numSeconds));
		}
		
		return new FormattedLocalizableMessage("FormattedSecondsDurationString", TextUtilities.getFormattedNumber(numSeconds));
	}
}
