/*
 * Runs the web-service blame point trace only for invocations whose packet in parameter 1 has the
 * tier "WEBSERVICE_SERVER", case-insensitively. startTrace copies that marker into the
 * InvocationData, and finishTrace finishes only when the marker is present. Reflection errors at
 * start are logged at info level with the stack trace, and no trace is started.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.hc2.WebServiceBlamePointTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

public class JaxWSServerBlamepointTracer extends WebServiceBlamePointTracer{

	/**
	 * Constructor.
	 * @param theAgent the agent
	 * @param parameters the spec configuration parameters object
	 * @param probe the probe identification object
	 * @param sampleTracedObject a sample traced object
	 */
	public JaxWSServerBlamepointTracer (IAgent theAgent, AttributeListing parameters,
								ProbeIdentification probe, Object sampleTracedObject) {
		super (theAgent, parameters, probe, sampleTracedObject);
	}

	/**
	 * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_startTrace()
	 */
	public void ITracer_startTrace(int tracerIndex, InvocationData data) {
		try {
			// This class reads the packet from parameter 1, whereas JaxWSProcessBlamePointTracer
			// reads parameter 0.
			Object objPacket = data.getInvocationParameterAsObject(1);
			Field fldInvocation = objPacket.getClass().getField("invocationProperties");
			Map invocationProps = (Map) fldInvocation.get(objPacket);

				String strInvocationTier = (String) invocationProps.get("com.dorratra.invocation.tier");

				// Calls that are not server tier return early, so finishTrace skips them too.
				if(strInvocationTier == null || !strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
					return;
				}
				// Put before the start, because finishTrace has no packet lookup of its own.
				data.put("com.dorratra.invocation.tier", "WEBSERVICE_SERVER");
				super.doStartBlamePointTrace(tracerIndex, data);
		} catch (Exception e) {
			// Exceptions are not rethrown; the call simply goes untraced.
			WSMUtils.getLogger().info("JaxWSServerBlamepointTracer ITracer_startTrace Error "  +  WSMUtils.dumpStackTrace(e));
		}
	}

	/**
	 * @see com.dorratra.introscope.agent.trace.ITracer#ITracer_finishTrace()
	 */
	public void ITracer_finishTrace(int tracerIndex, InvocationData data)
	{
	    	String strInvocationTier = (String) data.get("com.dorratra.invocation.tier");
	    	// Matches the marker put at start; a missing entry means nothing is finished.
	    	if(strInvocationTier != null && strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER"))  {
	    		super.ITracer_finishTrace(tracerIndex, data);
	    	}
	}



}
