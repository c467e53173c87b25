/*
 * Client-side finish tracer that decrements the correlation count through CorrelationId after each
 * traced call, but only when SOAP correlation insertion is enabled.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WSClientCorrelationTracer extends WSCorrelationTracer {

	public WSClientCorrelationTracer(IAgent agent,
			AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sampleTracedObject) {
		super(agent, attributeListing, probeIdentification, sampleTracedObject);
	}

	/**
	 * Decrement correlationCount
	 * @param index
	 * @param data
	 */
	public void ITracer_finishTrace(int index, InvocationData data) {
		// Returns before any CorrelationId is created, so the count is untouched when SOAP
		// insertion is off.
		if (!WSMUtils.correlationSOAPInsertionEnabled()) {
			return;
		}
		int correlationCount =	new CorrelationId().decrementCorrelationCount();
		// The null check guards only the debug line; the decrement has already happened.
		if (logger != null && logger.isDebugEnabled())
			logger.debug("WSClientCorrelationTracer ITracer_finishTrace correlationCount=" + correlationCount);		
	}

}
