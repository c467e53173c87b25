/*
 * Leaf operation that returns one fixed integer for every path. Its timestamps are zero and it has
 * no blame snapshot, so binary operations take those from the other operand.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.timeslice.IntegerTimeslicedValue;

public class IntegerConstant extends Operation {

	private final IntegerTimeslicedValue value;
	
	
	IntegerConstant(int value) {
		this.value = new IntegerTimeslicedValue(17, 0, 0, null, 0, false, value, value, value);
	}

	@Override
	public IMetricDataValue invoke(String[] path) {
		return getValue();
	}

	public IntegerTimeslicedValue getValue() {
		return value;
	}

}
