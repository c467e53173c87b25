/*
 * On each probe start, a new CXFClientCorrelationProxy writes correlation data into the CXF
 * client's request context, treating the call as synchronous. finishTrace does nothing.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

public class CXFClientProxyTracer extends WSCorrelationTracer{
	
	public CXFClientProxyTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	public void ITracer_finishTrace(int arg0, InvocationData arg1) {
	}

	public void ITracer_startTrace(int arg0, InvocationData data) {
		if (logger.isDebugEnabled()) {
			logger.debug("START:CXFClientProxyTracer.ITracer_startTrace()");
		}
		try {
			//Generate corId request context for client proxy
			CXFClientCorrelationProxy clientCorrelationProxy = new CXFClientCorrelationProxy();
			// false marks the call as not async, so the async-only correlation id and start time
			// are not stored.
			clientCorrelationProxy.populateRequestContext(data, false);
		}catch (Exception e){
			// Exceptions thrown here, outside populateRequestContext's own handling, are reported
			// through the agent's module feedback.
			getAgent().IAgent_getModuleFeedback().error(e.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("END:CXFClientProxyTracer.ITracer_startTrace()");
		}
	}
}
