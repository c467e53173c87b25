// Stand-in for the agent runtime's int metric value of one harvest (the runtime is not in this code).
package com.dorratra.introscope.stat.timeslice;

import com.dorratra.introscope.stat.blame.BlameStackSnapshot;

public class IntegerTimeslicedValue extends ANumericalTimeslicedValue {

	public IntegerTimeslicedValue(int type, long start, long stop, BlameStackSnapshot blame, long dataPointCount,
			boolean absent, int value, int min, int max) {
		super(type, start, stop, blame, dataPointCount, absent, value, min, max);
	}
}
