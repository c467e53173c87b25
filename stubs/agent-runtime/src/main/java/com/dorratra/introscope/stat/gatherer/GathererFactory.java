// Stand-in for the agent runtime's gatherer factory (the runtime is not in this code): merges two
// values of one metric that cover different times.
package com.dorratra.introscope.stat.gatherer;

import com.dorratra.introscope.spec.metric.IncompatibleTypesException;
import com.dorratra.introscope.spec.metric.TypeInquisitor;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.timeslice.ANumericalTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.IntegerTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.LongTimeslicedValue;

public class GathererFactory {

	/**
	 * Interval counters add up, other counters keep the later value, averages are weighted by
	 * their data point counts.
	 */
	public static IMetricDataValue aggregateByTime(IMetricDataValue first, IMetricDataValue second)
			throws IncompatibleTypesException {
		if (!(first instanceof ANumericalTimeslicedValue) || !(second instanceof ANumericalTimeslicedValue)
				|| first.getType() != second.getType()) {
			throw new IncompatibleTypesException("Cannot aggregate type " + first.getType() + " with type " + second.getType());
		}
		ANumericalTimeslicedValue a = (ANumericalTimeslicedValue) first;
		ANumericalTimeslicedValue b = (ANumericalTimeslicedValue) second;
		int type = a.getType();
		long count = a.getDataPointCount() + b.getDataPointCount();
		long value;
		if (TypeInquisitor.isIntervalCounter(type)) {
			value = a.getValueAsLong() + b.getValueAsLong();
		} else if (TypeInquisitor.isCounter(type) || count == 0) {
			value = b.getValueAsLong();
		} else {
			value = (a.getValueAsLong() * a.getDataPointCount() + b.getValueAsLong() * b.getDataPointCount()) / count;
		}
		long min = Math.min(a.getMinimumAsLong(), b.getMinimumAsLong());
		long max = Math.max(a.getMaximumAsLong(), b.getMaximumAsLong());
		long start = Math.min(a.getStartTimestampInMillis(), b.getStartTimestampInMillis());
		long stop = Math.max(a.getStopTimestampInMillis(), b.getStopTimestampInMillis());
		boolean absent = a.dataIsAbsent() && b.dataIsAbsent();
		if (a instanceof LongTimeslicedValue || b instanceof LongTimeslicedValue) {
			return new LongTimeslicedValue(type, start, stop, a.getBlameStackSnapshot(), count, absent, value, min, max);
		}
		return new IntegerTimeslicedValue(type, start, stop, a.getBlameStackSnapshot(), count, absent, (int) value,
				(int) min, (int) max);
	}
}
