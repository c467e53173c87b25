/*
 * Reads the incoming CorID request header on the server servlet path and seeds CorrelationId with
 * it. When the header is absent or empty, it builds a CorrelationId with no argument instead. Log
 * levels are refreshed first, and nothing more happens when HTTP correlation reading is disabled.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.transactiontrace.CorrelationId;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WS60ServerServletCorrelationTracer extends WSCorrelationTracer{

	public WS60ServerServletCorrelationTracer(IAgent agent,
			AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	@Override
	public void ITracer_startTrace(int index, InvocationData data) {
		try {
			WSMUtils.refreshLogLevels();
			if (!WSMUtils.correlationHTTPReadEnabled()) {
				return;
			}
			WSMUtils.getLogger().debug("WS60ServerServletCorrelationTracer ITracer_startTrace data.getInvocationObject() "
					+ data.getInvocationObject().getClass());
			// Parameter 0 must expose getHeader(String). A null or empty result counts as no
			// header.
			Object context = data.getInvocationParameterAsObject(0);
			Object header = WSMUtils.invokeMethodOnObject(context, "getHeader", new Class[]{String.class}, new Object[]{"CorID"});
			if (header != null && !header.equals("")) {
				new CorrelationId(header.toString());
			} else {
				WSMUtils.getLogger().debug("WS60ServerServletCorrelationTracer ITracer_startTrace no header");
				new CorrelationId();
			}
		} catch(Throwable t) {
			WSMUtils.getLogger().error("WS60ServerServletCorrelationTracer ITracer_startTrace exception "
					+ WSMUtils.dumpStackTrace(t));
		}

	}

}
