/*
 * Runs on probe start only when HTTP correlation insertion is enabled. Any Throwable is logged
 * with its stack trace and is not passed on to the instrumented code.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

/**
 * The CorrelationIncrementingTracer simply increments the tracer sequence
 * in the correlationId.
 *
 */
public class CorrelationIncrementingTracer extends WSCorrelationTracer
{
	public CorrelationIncrementingTracer(IAgent agent, AttributeListing attributeListing,
											ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	@Override
	public void ITracer_startTrace(int index, InvocationData data) {
		// The null check lets this method run even when the inherited logger has not been set.
		if (logger != null && logger.isDebugEnabled()) {
			logger.debug("CorrelationIncrementingTracer ITracer_startTrace");
                }

		// skip when HTTP correlation insertion is disabled
		if (!WSMUtils.correlationHTTPInsertionEnabled()) { return; }

		try
		{
			// The CorrelationId instance is discarded after the call, so only
			// incrementSequenceId's own effect matters here.
			new CorrelationId().incrementSequenceId();
		}
		catch(Throwable t){
			WSMUtils.getLogger().error("CorrelationIncrementingTracer ITracer_startTrace exception "+WSMUtils.dumpStackTrace(t));
		}
	}
}
