/*
 * At the end of each traced call, reads the endpoint URL from the call's first argument and
 * attaches it to the component tracer as the "WSEndPointURL" extra parameter. getBindingConfig
 * asks argument 0 for its "bindingConfig" sub-context through a reflective getSubContext(String)
 * call, and finishTrace then reads the "endpointUrl" property of that object through
 * getProperty(String). Start of trace does nothing, so all lookups happen after the call has run.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.netweaver;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NWS6WSEndPointURLTracer extends AWSTracer {

	private static final String kEndpointUrl = "endpointUrl";
	private static final String kBindingConfig = "bindingConfig";

	public NWS6WSEndPointURLTracer(IAgent agent, AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);

	}

	public void ITracer_startTrace(int callId, InvocationData invocationData) {
	}

	public void ITracer_finishTrace(int callId, InvocationData invocationData) {
		try {
			String name = null;
			Object configObj = getBindingConfig(invocationData);

			Method m = WSMUtils.getMethodForObject(configObj, "getProperty",	new Class[] { String.class });
			name = (String) m.invoke(configObj, kEndpointUrl);

			getComponentTracer().addExtraParameter("WSEndPointURL", name.toString());
		} catch (Exception bomb) {
			// Any failure in the reflective chain is printed to standard error and not rethrown,
			// so no parameter is added for that call.
			bomb.printStackTrace();
		}

	}

	private Object getBindingConfig(InvocationData invocationData)
			throws NoSuchMethodException, SecurityException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Method m;
		Object invObj = invocationData.getInvocationParameterAsObject(0);
		m = WSMUtils.getMethodForObject(invObj, "getSubContext",
				new Class[] { String.class });
		Object configObj = m.invoke(invObj, kBindingConfig);
		return configObj;
	}

}
