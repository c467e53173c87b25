/*
 * Lets the superclass create a blame point only when the first invocation parameter carries the
 * tier value WEBSERVICE_SERVER in its invocationProperties map. The start hook reads that map by
 * reflection and, on a match, copies the marker into the InvocationData. The finish hook checks
 * only that copy, so the superclass is asked to finish just those invocations it was asked to
 * start.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.BlamePointTracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * This tracer shall create nodes representing web service invocations.
 * 
 */

public class JaxWSProcessBlamePointTracer extends BlamePointTracer {

	public JaxWSProcessBlamePointTracer(IAgent agent, AttributeListing metricAttributes, ProbeIdentification oProbeIdentification,
			Object tracedObject) {
		super(agent, metricAttributes, oProbeIdentification, tracedObject);
	}

	@Override
	public void ITracer_startTrace(int trace_id, InvocationData theData) {
		WSMUtils.getLogger().debug("START:JaxWSProcessBlamePointTracer.ITracer_startTrace()");
		try {
			Object objPacket = theData.getInvocationParameterAsObject(0);
			// getField sees only public fields. A packet class without a public
			// invocationProperties field throws NoSuchFieldException, which the catch hands to
			// WSMUtils.handleError, and no trace starts.
			Field fldInvocation = objPacket.getClass().getField("invocationProperties");
			Map invocationProps = (Map) fldInvocation.get(objPacket);
			String strInvocationTier = (String) invocationProps.get("com.dorratra.invocation.tier");

			if (strInvocationTier == null || !strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
				return;
			}

			// The marker is stored in its canonical upper-case form even when the packet held
			// another case, such as "webservice_server".
			theData.put("com.dorratra.invocation.tier", "WEBSERVICE_SERVER");
			WSMUtils.getLogger().debug("JaxWSProcessBlamePointTracer::IN SERVER TIER");
			super.ITracer_startTrace(trace_id, theData);
		} catch (Exception e) {
			WSMUtils.handleError(getAgent(), e.getMessage(), e);
		}
	}

	@Override
	public void ITracer_finishTrace(int trace_id, InvocationData theData) {
		String strInvocationTier = (String) theData.get("com.dorratra.invocation.tier");
		
		if(strInvocationTier != null && strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
			super.ITracer_finishTrace(trace_id, theData);
		}
	}
}
