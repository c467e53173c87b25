/*
 * Turns successive readings of a counter metric into the change since the previous reading,
 * keeping one history entry per distinct variable list. Each call stores the current value as the
 * new baseline before looking at the old one, so the first call for a key only seeds the map and
 * returns null. Non-counter inputs return null and are not stored.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.metric.TypeInquisitor;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.timeslice.ANumericalTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.IntegerTimeslicedValue;

import java.util.HashMap;
import java.util.Map;

public class RateOperation extends UnaryOperation
{
	public RateOperation(Operation op)
	{
		super(op);
	}
	
	/**
	 * Keyed by Variables built from the vars array; entries are replaced on each call and never
	 * removed.
	 */
	private Map<Variables, ANumericalTimeslicedValue> lastValueMap =
		new HashMap<Variables, ANumericalTimeslicedValue>();
	
	@Override
	protected IMetricDataValue calculate(String[] vars, IMetricDataValue v)
	{
		Variables key = new Variables(vars);
		ANumericalTimeslicedValue lastValue = lastValueMap.get(key);

		ANumericalTimeslicedValue result = null;

        int type = v.getType();
        
        // only counters have a rate
        if (!TypeInquisitor.isCounter(type))
        {
        	return null;
        }
		ANumericalTimeslicedValue value = (ANumericalTimeslicedValue)v;

        lastValueMap.put(key, value);

        //check if we have no previous value - this happens the 1st time
        //the calculator runs
        if (lastValue == null)
        {
        	return null;
        }
        
        // E.g. previous 120, current 150 gives 30; the long difference is cast to int.
        int rate = (int)(value.getValueAsLong() - lastValue.getValueAsLong());

		//for now integers always math all ints
		result = new IntegerTimeslicedValue(513, v.getStartTimestampInMillis(), v.getStopTimestampInMillis(),
				  null, v.getDataPointCount(), false, rate, 0, rate);
        // The result carries no blame stack, is marked as present, and has minimum 0 and maximum
        // equal to the rate.
        return result;
	}
}
