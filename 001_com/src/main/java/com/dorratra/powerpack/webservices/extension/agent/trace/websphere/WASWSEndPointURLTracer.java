/*
 * After a traced call returns, reads the endpoint address from its first argument and attaches it
 * to the component trace as the extra parameter "WSEndPointURL". Start does nothing, and any
 * failure is printed without adding the parameter.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;

public class WASWSEndPointURLTracer extends AWSTracer {

	public WASWSEndPointURLTracer(IAgent agent, AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {

		super(agent, attributeListing, probeIdentification, sample);
	}

	public void ITracer_startTrace(int index, InvocationData data) {
	}

	public void ITracer_finishTrace(int index, InvocationData data) {
		try {
			String name = null;
			Object wlcontext = data.getInvocationParameterAsObject(0);
			Class cl = wlcontext.getClass();
			// WSMUtils picks a property getter on the argument's class that takes a single String.
			Method m = WSMUtils.findGetPropertyWithStringArgMethod(cl);
			// A String[] is an Object[], so invoke spreads it and the getter receives the single
			// String "javax.xml.rpc.service.endpoint.address" as its argument.
			Object value = m.invoke(wlcontext, new String[] { "javax.xml.rpc.service.endpoint.address" });
			// The property value is turned into text by WSMUtils.toString before being attached.
			name = WSMUtils.toString(value);
			getComponentTracer().addExtraParameter("WSEndPointURL", name.toString());
		} catch (Exception bomb) {
			bomb.printStackTrace();
		}
	}
}
