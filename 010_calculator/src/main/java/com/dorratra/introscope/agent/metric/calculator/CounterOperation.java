/*
 * Keeps a running total of an interval counter or rate for each variable set, adding each
 * timeslice's value to the previous total. The totals live on the operation instance, so they
 * persist across timeslices for as long as the operation exists.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.metric.TypeInquisitor;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.timeslice.ANumericalTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.IntegerTimeslicedValue;

import java.util.HashMap;
import java.util.Map;

public class CounterOperation extends UnaryOperation {

	public CounterOperation(Operation operand) {
		super(operand);
	}

	/**
	 * Holds the last result for each path-variable set, which is the total carried into the next
	 * timeslice.
	 */
	private Map<Variables, ANumericalTimeslicedValue> lastValueMap = new HashMap<Variables, ANumericalTimeslicedValue>();
	
	@Override
	protected IMetricDataValue calculate(String[] path, IMetricDataValue value) {
		Variables vars = new Variables(path);
		ANumericalTimeslicedValue lastValue = lastValueMap.get(vars);
		ANumericalTimeslicedValue result = null;
		
		int type = value.getType();
		// Any other metric type gives null, so nothing is recorded for it.
		if (!TypeInquisitor.isIntervalCounter(type) && !TypeInquisitor.isRate(type))
			// Only interval counters and rates are supported
			return null;
		ANumericalTimeslicedValue currentValue = (ANumericalTimeslicedValue)value;
		
		// With a previous total of 40 and a current value of 5, value and maximum become 45 and
		// the minimum 40. On the first timeslice the minimum is 0.
		long total = currentValue.getValueAsLong();
		long min = 0;
		if (lastValue != null) {
			total += (lastValue.getValueAsLong());
			min = lastValue.getValueAsLong();
		} 

		// The result is always an integer value with no blame snapshot and data marked present.
		IntegerTimeslicedValue intValue = new IntegerTimeslicedValue(
				1048833,
				value.getStartTimestampInMillis(),
				value.getStopTimestampInMillis(),
				null,
				value.getDataPointCount(),
				false,
				(int)total, (int)min, (int)total);
		lastValueMap.put(vars, intValue);
		result = intValue;
		return result;
	}

}
