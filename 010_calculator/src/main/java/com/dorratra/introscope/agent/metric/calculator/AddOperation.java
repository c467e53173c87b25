/*
 * Adds two metric values componentwise: the current value, the minimum and the maximum are each
 * summed. Type, timestamps and blame snapshot come from whichever operand supplies a meaningful
 * one. Inputs that are not both numerical timesliced values give null, which BinaryOperation
 * treats as no result to record.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.metric.TypeInquisitor;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.introscope.stat.timeslice.ANumericalTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.IntegerTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.LongTimeslicedValue;

public class AddOperation extends BinaryOperation {

	public AddOperation(Operation operand1, Operation operand2) {
		super(operand1, operand2);
	}

	/**
	 * Returns null unless both operands are numerical timesliced values, so a non-numeric value on
	 * either side produces no output metric.
	 */
	@Override
	protected IMetricDataValue calculate(IMetricDataValue value1,
			IMetricDataValue value2) {
		ANumericalTimeslicedValue result = null;
		
		if (value1 instanceof ANumericalTimeslicedValue
				&& value2 instanceof ANumericalTimeslicedValue) {
			result = addNumericalTimeslicedValues(
					(ANumericalTimeslicedValue) value1,
					(ANumericalTimeslicedValue) value2);		
		}
		return result;
	}
	
	
	private ANumericalTimeslicedValue addNumericalTimeslicedValues(ANumericalTimeslicedValue value1,
			ANumericalTimeslicedValue value2) {
		
		ANumericalTimeslicedValue result = null;
		// The type comes from value1 unless value1 is a constant, so adding a constant to a
		// measured metric keeps the measured metric's type whichever side the constant is on.
		int type = !TypeInquisitor.isConstant(value1.getType()) ? value1.getType() : value2.getType();
		// Prefer a non-zero start/end time; constants carry zero timestamps
		long startTime = value1.getStartTimestampInMillis() > 0 ? value1.getStartTimestampInMillis() : value2.getStartTimestampInMillis();
		long endTime = value1.getStopTimestampInMillis() > 0 ? value1.getStopTimestampInMillis() : value2.getStopTimestampInMillis();
		
		BlameStackSnapshot blameStackSnapshot = value1.getBlameStackSnapshot() != null ? value1.getBlameStackSnapshot() : value2.getBlameStackSnapshot();
		// Data counts as absent only when both inputs lack it. Point counts are summed, so 3 and 5
		// give 8.
		boolean dataIsAbsent = value1.dataIsAbsent() && value2.dataIsAbsent();
		long dataPointCount = value1.getDataPointCount() + value2.getDataPointCount();
		
		// A long on either side makes the sum a LongTimeslicedValue. Only two integer-backed
		// values stay integer, and each operand is narrowed to int before adding.
		if (value1 instanceof LongTimeslicedValue || value2 instanceof LongTimeslicedValue) {
			long time = value1.getValueAsLong() + value2.getValueAsLong();
			long min = value1.getMinimumAsLong() + value2.getMinimumAsLong();
			long max = value1.getMaximumAsLong() + value2.getMaximumAsLong();

			result = new LongTimeslicedValue(type, startTime, endTime, blameStackSnapshot, dataPointCount, dataIsAbsent, time, min, max);
		} else {
			int time = (int)value1.getValueAsLong() + (int)value2.getValueAsLong();
			int min = (int)value1.getMinimumAsLong() + (int)value2.getMinimumAsLong();
			int max = (int)value1.getMaximumAsLong() + (int)value2.getMaximumAsLong();

			result = new IntegerTimeslicedValue(type, startTime, endTime, blameStackSnapshot, dataPointCount, dataIsAbsent, time, min, max);
		}
		
		return result;	
	}
	

}
