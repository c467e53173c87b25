// Stand-in for the agent runtime's long metric value of one harvest (the runtime is not in this code).
package com.dorratra.introscope.stat.timeslice;

import com.dorratra.introscope.stat.blame.BlameStackSnapshot;

public class LongTimeslicedValue extends ANumericalTimeslicedValue {

	public LongTimeslicedValue(int type, long start, long stop, BlameStackSnapshot blame, long dataPointCount,
			boolean absent, long value, long min, long max) {
		super(type, start, stop, blame, dataPointCount, absent, value, min, max);
	}
}
