/*
 * Divides the first operand's value, minimum and maximum by the second's. It picks type,
 * timestamps, blame snapshot and point count the same way addition does. A zero divisor in any
 * component gives 0 for that component instead of throwing.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.metric.TypeInquisitor;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.introscope.stat.timeslice.ANumericalTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.IntegerTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.LongTimeslicedValue;

public class DivideOperation extends BinaryOperation {

	public DivideOperation(Operation operand1, Operation operand2) {
		super(operand1, operand2);
	}

	@Override
	protected IMetricDataValue calculate(IMetricDataValue value1,
			IMetricDataValue value2) {
		ANumericalTimeslicedValue result = null;
		
		if (value1 instanceof ANumericalTimeslicedValue && value2 instanceof ANumericalTimeslicedValue) {
			result = divideNumericalTimeslicedValues((ANumericalTimeslicedValue)value1, (ANumericalTimeslicedValue)value2);
		}
		return result;
	}

	private ANumericalTimeslicedValue divideNumericalTimeslicedValues(ANumericalTimeslicedValue value1, ANumericalTimeslicedValue value2) {
		ANumericalTimeslicedValue result = null;
		// Takes the type from value1 unless value1 is a constant, so dividing by a constant keeps
		// the measured metric's type.
		int type = !TypeInquisitor.isConstant(value1.getType()) ? value1.getType() : value2.getType();
		
		// Prefer a non-zero start/end time; constants carry zero timestamps
		long startTime = value1.getStartTimestampInMillis() > 0 ? value1.getStartTimestampInMillis() : value2.getStartTimestampInMillis();
		long endTime = value1.getStopTimestampInMillis() > 0 ? value1.getStopTimestampInMillis() : value2.getStopTimestampInMillis();
		
		BlameStackSnapshot blameStackSnapshot = value1.getBlameStackSnapshot() != null ? value1.getBlameStackSnapshot() : value2.getBlameStackSnapshot();
		// Data counts as absent only if both operands lack it. Point counts still add, so 2 and 3
		// give 5 even though the value is a quotient.
		boolean dataIsAbsent = value1.dataIsAbsent() && value2.dataIsAbsent();
		long dataPointCount = value1.getDataPointCount() + value2.getDataPointCount();
		

		// Any long operand makes every quotient long.
		if (value1 instanceof LongTimeslicedValue || value2 instanceof LongTimeslicedValue) {
			// Integer division truncates, so 7 / 2 gives 3. Minimum and maximum are divided
			// separately, so minimums 4/1 and maximums 10/5 give min 4 above max 2.
			long time = value2.getValueAsLong() != 0 ? value1.getValueAsLong() / value2.getValueAsLong() : 0;
			long min = value2.getMinimumAsLong() != 0 ? value1.getMinimumAsLong() / value2.getMinimumAsLong() : 0;
			long max = value2.getMaximumAsLong() != 0 ? value1.getMaximumAsLong() / value2.getMaximumAsLong() : 0;

			result = new LongTimeslicedValue(type, startTime, endTime, blameStackSnapshot, dataPointCount, dataIsAbsent, time, min, max);
		} else {
			// Taken only when neither operand is a LongTimeslicedValue. Both sides are narrowed to
			// int before dividing.
			int time = value2.getValueAsLong() != 0 ? (int)value1.getValueAsLong() / (int)value2.getValueAsLong() : 0;
			int min = value2.getMinimumAsLong() != 0 ? (int)value1.getMinimumAsLong() / (int)value2.getMinimumAsLong() : 0;
			int max = value2.getMaximumAsLong() != 0 ? (int)value1.getMaximumAsLong() / (int)value2.getMaximumAsLong() : 0;

			result = new IntegerTimeslicedValue(type, startTime, endTime, blameStackSnapshot, dataPointCount, dataIsAbsent, time, min, max);
		}
		
		return result;
	}
}
