package com.dorratra.powerpack.webservices.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

/**
 * Tracer class which only sets the web service machine and operation name.
 * Designed to run in place of the web service pool accumulator to lessen
 * the performance impact when Introscope is started with webservices
 * disabled.
 *
 */
public class NameCachingTracer extends ASingleMetricTracerFactory
{

    /** Create a Name Caching Tracer
     * @param agent The agent instance this is created from
     * @param listing Tracer parameters - these are items enclosed within the metric match
     * but not within the traced method tags
     * @param probe Object linking this tracer back to the define probe
     * @param sampleTracedObject A sample of the object that will be traced
     * by any object it creates.
     */
    public NameCachingTracer(IAgent agent, AttributeListing listing, ProbeIdentification probe, Object sampleTracedObject)
    {
        // Acts only as a name cache so that the web service pool accumulator can reuse the names.
        super(agent, listing, probe, sampleTracedObject);
    }

    /**
     * We have nothing to do at finish trace time
     * @param accumId Not used
     * @param invocationData Not used
     */
    public void ITracer_finishTrace(int accumId, InvocationData invocationData)
    {
        // nothing to do here
    }

    /**
     * We cache the server name and operation name which will be stored
     * in the invocationData object for use by the web service pool accumulator
     * @param accumId Not used
     * @param invocationData Used to store the server name and operation
     * which will be subsequently used by the web service pool accumulator.
     */
    public void ITracer_startTrace(int accumId, InvocationData invocationData)
    {
        // Determines and caches the server name and operation name
        // via the formatParameterizedName() method on the superclass
        formatParameterizedName(invocationData);
    }

    /**
     * We don't really create a data accumulator here so we have nothing to return.
     * @param formattedMetricName The metric name which the data accumulator should
     * be stored under.
     * @return Nothing, null always.
     */
    protected IDataAccumulator createDataAccumulator(String formattedMetricName)
    {
        // nothing to do -- no data accumulator needed
        return null;
    }

}
