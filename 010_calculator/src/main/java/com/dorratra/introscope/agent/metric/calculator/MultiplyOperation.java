package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.metric.TypeInquisitor;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.introscope.stat.timeslice.ANumericalTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.IntegerTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.LongTimeslicedValue;

public class MultiplyOperation extends BinaryOperation
{
	public MultiplyOperation(Operation op1, Operation op2)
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
			
			value = this.multiplyNumericalTimeslicedValues(nv1, nv2);
		}
		
		return value;
	}

	/**
	 * multiply two data values of numerical type together.
	 * @param v1 - first data value
	 * @param v2 - second data value
	 * @return value
	 */
	private ANumericalTimeslicedValue multiplyNumericalTimeslicedValues(ANumericalTimeslicedValue v1,
			ANumericalTimeslicedValue v2)
	{
		ANumericalTimeslicedValue result = null;
		
		// The result type comes from the first operand unless it is a constant, so a constant
		// multiplier such as 2 keeps the metric's type rather than the constant's.
		int type = (!TypeInquisitor.isConstant(v1.getType())) ? v1.getType() : v2.getType();

		//??? we should probably check this is only calced on timestamp alignment
		long startTimestamp = (v1.getStartTimestampInMillis() > 0)?v1.getStartTimestampInMillis():v2.getStartTimestampInMillis();
		long stopTimestamp = (v1.getStopTimestampInMillis() > 0)?v1.getStopTimestampInMillis():v2.getStopTimestampInMillis();
		
		//??? we may want to number crunch the blame data
		BlameStackSnapshot blameStack = (v1.getBlameStackSnapshot() != null)?v1.getBlameStackSnapshot():v2.getBlameStackSnapshot();
		
		// The result counts as absent only when both inputs are absent; one present operand is
		// enough to report data.
		boolean dataIsAbsent = v1.dataIsAbsent()&&v2.dataIsAbsent();
		
		long dataPointCount = v1.getDataPointCount()+v2.getDataPointCount();
		
		// A long operand on either side forces long arithmetic, so an integer times a long never
		// goes through the narrowing int path.
		if (v1 instanceof LongTimeslicedValue || v2 instanceof LongTimeslicedValue)
		{
			//if either operand is a long we multiply longs
			long value = v1.getValueAsLong()*v2.getValueAsLong();

			// Minimum and maximum are multiplied pairwise, for example min 2 and 3 giving 6, and
			// max 5 and 4 giving 20; with negative operands the product of minimums can be larger
			// than the product of maximums.
			long minimum = v1.getMinimumAsLong()*v2.getMinimumAsLong();
			long maximum = v1.getMaximumAsLong()*v2.getMaximumAsLong();
			
			result = new LongTimeslicedValue(type, startTimestamp, stopTimestamp,
				  blameStack, dataPointCount, dataIsAbsent, value, minimum, maximum);
		}
		else
		{
			//for now integers always math all ints
			int value = (int)v1.getValueAsLong()*(int)v2.getValueAsLong();
			
			// Each operand is cast to int before multiplying, so the product wraps on overflow;
			// for example 70000 times 70000 does not give 4900000000.
			int minimum = (int)v1.getMinimumAsLong()*(int)v2.getMinimumAsLong();
			int maximum = (int)v1.getMaximumAsLong()*(int)v2.getMaximumAsLong();
			
			result = new IntegerTimeslicedValue(type, startTimestamp, stopTimestamp,
				  blameStack, dataPointCount, dataIsAbsent, value, minimum, maximum);

		}
		
		return result;
	}
}
