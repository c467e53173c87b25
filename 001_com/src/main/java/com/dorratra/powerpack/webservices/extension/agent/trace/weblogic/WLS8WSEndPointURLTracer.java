/*
 * Adds the endpoint URL a JAX-RPC stub was called with to the component trace as WSEndPointURL,
 * during finish. It first reads the standard endpoint address property through a
 * one-String-argument getter found by WSMUtils. If that lookup or call throws anything, it falls
 * back to the stub's _getTargetEndpoint. Start does nothing. Exceptions outside the fallback are
 * printed to standard error.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Method;

public class WLS8WSEndPointURLTracer extends AWSTracer {

	public WLS8WSEndPointURLTracer(IAgent agent, AttributeListing configuration,
			ProbeIdentification probeDetails, Object sampleTracedObject) {
		super(agent, configuration, probeDetails, sampleTracedObject);
	}

	public void ITracer_startTrace(int startCalledTimesOnStamp, InvocationData invocationData) {

	}

	public void ITracer_finishTrace(int finishCalledTimesOnStamp, InvocationData invocationData) {

		try {

			String targeEndptURLStr = null;
			Object stub = invocationData.getInvocationObject();

			try {
				Class cl = stub.getClass();
				
				// WSMUtils locates the property getter on the stub's class; this code only needs
				// it to take one String argument.
				Method _getProperty = WSMUtils.find_GetPropertyWithStringArgMethod(cl);
				// The property name is the standard JAX-RPC key for the endpoint address. The
				// result is cast to String, and a failed cast also falls through to the fallback.
				targeEndptURLStr = (String) _getProperty.invoke(stub, "javax.xml.rpc.service.endpoint.address");

			}
			catch (Throwable t1) {
				// fall back to the stub's target endpoint
				Object targetEndPointObj = WSMUtils.invokeMethodOnObject(stub, "_getTargetEndpoint");
				// WSMUtils.toString turns whatever _getTargetEndpoint returns into the URL string.
				targeEndptURLStr = WSMUtils.toString(targetEndPointObj);
			}
			
	        getComponentTracer().addExtraParameter("WSEndPointURL", targeEndptURLStr.toString());

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}
}
