/*
 * Adds the endpoint address of a traced web service call to the invocation's parameters, as the
 * WSEndPointURL entry. When a trace finishes, the tracer registers itself as the invocation's
 * parameter callback. The agent later calls IInvocationDataParameterCallback_addParameters, which
 * reads the private endpointAddress field of the second invocation parameter by reflection. Any
 * failure there is reported through WSMUtils.handleError and is not thrown.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.IInvocationDataParameterCallback;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

public class WLS10WSEndPointURLTracer extends AWSTracer implements
		IInvocationDataParameterCallback {
	public WLS10WSEndPointURLTracer(IAgent agent,
			AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object obj) {
		super(agent, attributeListing, probeIdentification, obj);
	}

	@Override
	public void ITracer_finishTrace(int index, InvocationData data) {
		WSMUtils.getLogger().debug(
				"WLS10WSEndPointURLTracer ITracer_finishTrace");

		// A callback already set on this invocation is kept; this tracer registers only when none
		// is set yet.
		if (!data.isParameterCallbackInitialized()) {
			data.setParameterCallback(this);
		}
	}

	@Override
	public void ITracer_startTrace(int index, InvocationData data) {
		WSMUtils.getLogger().debug("WLS10WSEndPointURLTracer ITracer_startTrace");
	}

	public void IInvocationDataParameterCallback_addParameters(
			InvocationData data, Map map) {
		try {
			// Index 1 is the second parameter. A null value throws NullPointerException on
			// getClass and ends in the catch.
			Object request = data.getInvocationParameterAsObject(1);
			Class requestClass = request.getClass();

			// getDeclaredField searches only the runtime class itself, not its superclasses. If
			// the field is inherited, NoSuchFieldException is thrown and no URL is added.
			Field field = requestClass.getDeclaredField("endpointAddress");
			field.setAccessible(true);
			Object endpointAddress = field.get(request);
			// A null address adds no entry to the map.
			if (endpointAddress != null) {

				WSMUtils
						.getLogger()
						.debug(
								"WLS10WSEndPointURLTracer ITracer_finishTrace endpointAddress.toString()"
										+ endpointAddress.toString());
				map.put("WSEndPointURL", endpointAddress.toString());
			}
		} catch (Throwable t) {
			WSMUtils.handleError(getAgent(),
					"WebServices_Error_Determining_Service_Name", t);
		}
	}
}
