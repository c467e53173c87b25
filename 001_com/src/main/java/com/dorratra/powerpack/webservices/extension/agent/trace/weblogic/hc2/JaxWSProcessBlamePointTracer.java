/*
 * Runs blame point tracing only for invocations whose packet in parameter 0 has
 * "com.dorratra.invocation.tier" set to "WEBSERVICE_SERVER", case-insensitively. startTrace copies
 * that marker into the InvocationData, and finishTrace checks the same entry. The result is that
 * only traces that actually started are finished.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.hc2.BlamePointTracer;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

public class JaxWSProcessBlamePointTracer  extends BlamePointTracer {

	protected  String  getComponentName(InvocationData data){

		// The component name is the formatted parameterized name, with no further changes.
		String result = formatParameterizedName(data);
		return result;
	}

	/**
	 * Constructor.
	 * @param theAgent the agent
	 * @param parameters the spec configuration parameters object
	 * @param probe the probe identification object
	 * @param sampleTracedObject a sample traced object
	 */
	public JaxWSProcessBlamePointTracer (IAgent theAgent, AttributeListing parameters,
								ProbeIdentification probe, Object sampleTracedObject) {
		super (theAgent, parameters, probe, sampleTracedObject);
	}

	/** *  *@see com.dorratra.introscope.agent.trace.ITracer#ITracer_startTrace() */
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {

		WSMUtils.getLogger().debug("START:JaxWSProcessBlamePointTracer.ITracer_startTrace()");
		try {

			Object objPacket = data.getInvocationParameterAsObject(0);
			Field fldInvocation = objPacket.getClass().getField("invocationProperties");
			Map invocationProps = (Map) fldInvocation.get(objPacket);

			String strInvocationTier = (String) invocationProps.get("com.dorratra.invocation.tier");

			// A missing tier, or any other tier, leaves the call untraced, and finishTrace then
			// also does nothing.
			if(strInvocationTier == null || !strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
				return;
			}
			// Put before the trace starts, because finishTrace decides from this entry alone.
			data.put("com.dorratra.invocation.tier", "WEBSERVICE_SERVER");
			WSMUtils.getLogger().debug("JaxWSProcessBlamePointTracer::IN SERVER TIER");
			super.doStartBlamePointTrace(tracerIndex, data);
		} catch (Exception e) {
			// Reflection failures, such as a missing public field, end here and no trace is
			// started.
			WSMUtils.handleError(this.getAgent(), e.getMessage(), e);
		}
	}

	/** *  *@see com.dorratra.introscope.agent.trace.ITracer#ITracer_finishTrace() */
	public void ITracer_finishTrace(int tracerIndex, InvocationData data) {

		String strInvocationTier = (String) data.get("com.dorratra.invocation.tier");
		// Same case-insensitive test as the start, applied to the copy held in the InvocationData.
		if(strInvocationTier != null &&  strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
			super.ITracer_finishTrace(tracerIndex, data);
		}
	}
}
