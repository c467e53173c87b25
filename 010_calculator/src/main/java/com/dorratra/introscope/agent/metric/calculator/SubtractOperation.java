package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.metric.TypeInquisitor;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.introscope.stat.timeslice.ANumericalTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.IntegerTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.LongTimeslicedValue;

public class SubtractOperation extends BinaryOperation
{
	public SubtractOperation(Operation op1, Operation op2)
	{
		super(op1, op2);
	}
	
	protected IMetricDataValue calculate(IMetricDataValue v1, IMetricDataValue v2)
	{
		ANumericalTimeslicedValue value = null;
		
		if (v1 instanceof ANumericalTimeslicedValue && v2 instanceof ANumericalTimeslicedValue)
		{
			ANumericalTimeslicedValue nv1 = (ANumericalTimeslicedValue)v1;
			ANumericalTimeslicedValue nv2 = (ANumericalTimeslicedValue)v2;
			
			value = this.subtractNumericalTimeslicedValues(nv1, nv2);
		}
		
		return value;
	}

	/**
	 * subtract the second data value of numerical type from the first.
	 * @param v1 - first data value
	 * @param v2 - second data value
	 * @return value
	 */
	private ANumericalTimeslicedValue subtractNumericalTimeslicedValues(ANumericalTimeslicedValue v1,
			ANumericalTimeslicedValue v2)
	{
		ANumericalTimeslicedValue result = null;
		
		// The result type comes from the first operand unless it is a constant, so subtracting a
		// constant keeps the metric's type.
		int type = (!TypeInquisitor.isConstant(v1.getType())) ? v1.getType() : v2.getType();

		//??? we should probably check this is only calced on timestamp alignment
		long startTimestamp = (v1.getStartTimestampInMillis() > 0)?v1.getStartTimestampInMillis():v2.getStartTimestampInMillis();
		long stopTimestamp = (v1.getStopTimestampInMillis() > 0)?v1.getStopTimestampInMillis():v2.getStopTimestampInMillis();
		
		//??? we may want to number crunch the blame data
		BlameStackSnapshot blameStack = (v1.getBlameStackSnapshot() != null)?v1.getBlameStackSnapshot():v2.getBlameStackSnapshot();
		
		// The result is absent only when both inputs are absent.
		boolean dataIsAbsent = v1.dataIsAbsent()&&v2.dataIsAbsent();
		
		long dataPointCount = v1.getDataPointCount()+v2.getDataPointCount();
		
		// A long operand on either side forces long arithmetic and prevents int narrowing.
		if (v1 instanceof LongTimeslicedValue || v2 instanceof LongTimeslicedValue)
		{
			//if either operand is a long we subtract longs
			long value = v1.getValueAsLong()-v2.getValueAsLong();

			// Bounds are subtracted pairwise, for example min 10 minus min 4 gives 6; this is not
			// the true range of the difference, which would be min1 minus max2.
			long minimum = v1.getMinimumAsLong()-v2.getMinimumAsLong();
			long maximum = v1.getMaximumAsLong()-v2.getMaximumAsLong();
			
			result = new LongTimeslicedValue(type, startTimestamp, stopTimestamp,
				  blameStack, dataPointCount, dataIsAbsent, value, minimum, maximum);
		}
		else
		{
			//for now integers always math all ints
			int value = (int)v1.getValueAsLong()-(int)v2.getValueAsLong();
			
			int minimum = (int)v1.getMinimumAsLong()-(int)v2.getMinimumAsLong();
			int maximum = (int)v1.getMaximumAsLong()-(int)v2.getMaximumAsLong();
			
			result = new IntegerTimeslicedValue(type, startTimestamp, stopTimestamp,
				  blameStack, dataPointCount, dataIsAbsent, value, minimum, maximum);

		}
		
		return result;
	}
}
