/*
 * Counts errors for traced methods: on finish it increments the error metric, but only when the
 * invocation threw. Start does nothing, and createDataAccumulator returns null, so the factory
 * supplies no accumulator. A failure while incrementing is turned into an assertion failure
 * instead of reaching the traced code.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.feature.ErrorFeature;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;
import com.dorratra.wilyassert.Assertion;

public class ErrorReportingTracer extends ASingleMetricTracerFactory
{
    public ErrorReportingTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object tracedClassSample)
    {
        super(agent, attributeListing, probeIdentification, tracedClassSample);
    }
    
    protected IDataAccumulator createDataAccumulator(String s)
    {
        return null;
    }

    public void ITracer_startTrace(int level, InvocationData invocationData)
    {
    }

    public void ITracer_finishTrace(int level, InvocationData invocationData)
    {
        if(invocationData.hasInvocationThrownException())
        {
            try
            {
                ErrorFeature.incrementErrorMetric(invocationData);
            }
            catch (Exception e)
            {
                // Any exception from incrementErrorMetric is reported as a metric type conflict,
                // whatever its real cause.
                Assertion.wilyFail("Metric type conflict");
            }
        }
    }
}
