package com.dorratra.powerpack.webservices.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.stat.IIntegerAverageDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;
import com.dorratra.util.properties.AttributeListing;

/**
 * Times each invocation by wall clock and records it as an integer average, with blame stack
 * support.
 */
public class PlaceholderTracer extends ASingleMetricTracerFactory
{
    /** Create a Placeholder Tracer
     * @param agent The agent instance this is created from
     * @param listing Tracer parameters - these are items enclosed within the metric match
     * but not within the traced method tags
     * @param probe Object linking this tracer back to the define probe
     * @param sampleTracedObject A sample of the object that will be traced
     * by any object it creates.
     */
    public PlaceholderTracer(IAgent agent, AttributeListing listing, ProbeIdentification probe, Object sampleTracedObject)
    {
        super(agent, listing, probe, sampleTracedObject);
    }

    /**
     * Records the start time and adds this invocation to the blame stack
     * @param accumId Not used
     * @param invocationData Used to store the start time for this invocation 
     */
    public void ITracer_startTrace(int accumId, InvocationData invocationData)
    {
      // The start time must be stored before finish reads the elapsed time.
      invocationData.storeWallClockStartTime();
      addToBlameStackIfEnabled(invocationData);
    }

    /**
     * Creates an integer average data accumulator for the elapsed time.
     * @param formattedMetricName The metric name which the data accumulator should
     * be stored under.
     * @return the integer average data accumulator
     */
    protected final IDataAccumulator createDataAccumulator(String formattedMetricName)
    {
        return getDataAccumulatorFactory().safeGetIntegerAverageDataAccumulator (formattedMetricName);
    }
    
    public void ITracer_finishTrace(int accumId, InvocationData invocationData)
    {
      // Remove ourself from the Blamestack
      BlameStackSnapshot stack = removeFromBlameStackIfEnabledAndReturnSnapshot(invocationData);
      
      IIntegerAverageDataAccumulator a = (IIntegerAverageDataAccumulator) getDataAccumulator(invocationData);
      if (!a.IDataAccumulator_isShutOff()) 
      {
        // Elapsed time is taken as an int; the accumulator is skipped while shut off, but the
        // blame stack is still popped above.
        a.IIntegerAggregatingDataAccumulator_recordDataPoint(invocationData.getWallClockElapsedTimeAsInt(), stack);
      }
    }
}
