// Stand-in for the agent runtime's numeric metric value of one harvest (the runtime is not in this code).
package com.dorratra.introscope.stat.timeslice;

import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;

public abstract class ANumericalTimeslicedValue implements IMetricDataValue {

	private final int type;
	private final long start;
	private final long stop;
	private final BlameStackSnapshot blame;
	private final long dataPointCount;
	private final boolean absent;
	private final long value;
	private final long min;
	private final long max;

	protected ANumericalTimeslicedValue(int type, long start, long stop, BlameStackSnapshot blame,
			long dataPointCount, boolean absent, long value, long min, long max) {
		this.value = value;
		this.min = min;
		this.max = max;
		this.type = type;
		this.start = start;
		this.stop = stop;
		this.blame = blame;
		this.dataPointCount = dataPointCount;
		this.absent = absent;
	}

	public long getValueAsLong() {
		return value;
	}

	public long getMinimumAsLong() {
		return min;
	}

	public long getMaximumAsLong() {
		return max;
	}

	public int getType() {
		return type;
	}

	public long getStartTimestampInMillis() {
		return start;
	}

	public long getStopTimestampInMillis() {
		return stop;
	}

	public long getDataPointCount() {
		return dataPointCount;
	}

	public BlameStackSnapshot getBlameStackSnapshot() {
		return blame;
	}

	public boolean dataIsAbsent() {
		return absent;
	}

	@Override
	public String toString() {
		return String.valueOf(getValueAsLong());
	}
}
