/*
 * Client-side WebLogic correlation tracer. Its start does nothing, and its finish decrements the
 * correlation count through CorrelationId and logs the value that decrementCorrelationCount
 * returns.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WLWSClientCorrelationTracer extends WLWSCorrelationTracer{

	public WLWSClientCorrelationTracer(IAgent agent,
			AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	@Override
	public void ITracer_startTrace(int index, InvocationData data) {
	}

	@Override
	public void ITracer_finishTrace(int index, InvocationData data) {
		// Runs on every finish, without checking the SOAP insertion setting.
		int correlationCount =  new CorrelationId().decrementCorrelationCount();
		WSMUtils.getLogger().debug("WLWSClientCorrelationTracer ITracer_finishTrace correlationCount=" + correlationCount);		

	}

}
