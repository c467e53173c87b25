/*
 * Supplies fault messages to SoapFaultReportingTracer for JAX-WS server calls, reading the request
 * packet from parameter 1. A message is returned only for packets marked with tier
 * "WEBSERVICE_SERVER" whose return value's message reports isFault as true. The text comes from
 * the error InvokerFaultTracer stored under "com.dorratra.jaxws.weblogic.server.error". Failures
 * are logged at debug level with a stack trace, and no data accumulator is created.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.hc2.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

/**
 *  Blamepoint tracer for Jax-WS Server.
 *
*/
public class JaxWSServerFaultTracer extends SoapFaultReportingTracer {


	/**
	 * Constructor.
	 * @param theAgent the agent
	 * @param parameters the spec configuration parameters object
	 * @param probe the probe identification object
	 * @param sampleTracedObject a sample traced object
	 */
	public JaxWSServerFaultTracer (IAgent theAgent, AttributeListing parameters,
								ProbeIdentification probe, Object sampleTracedObject) {
		super (theAgent, parameters, probe, sampleTracedObject);
	}


	/**
	 * Returns null when the call is not server tier, is not a fault, or fails. It returns "" when
	 * it is a fault but no error was stored.
	 */
	protected String getFaultMessage(InvocationData theData) {

		String strErrorMessage = "";
		try {

			Object objPacket1 = theData.getInvocationParameterAsObject(1);
			Field fldInvocation1 = objPacket1.getClass().getField("invocationProperties");
			Map invocationProps1 = (Map) fldInvocation1.get(objPacket1);
			String strInvocationTier = (String) invocationProps1.get("com.dorratra.invocation.tier");


			if(strInvocationTier == null || !strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
				return null;
			}

			Object objPacket = theData.getInvocationReturnValueAsObject();
			// Calls getMessage and then isFault by reflection on the return value. A null result
			// fails the unboxing and ends in the catch.
			Object msg = WSMUtils.invokeMethodOnObject(objPacket, "getMessage"); 
			boolean isFault = ((Boolean) WSMUtils.invokeMethodOnObject(msg, "isFault")).booleanValue();
			if(!isFault) {
				return null;
			}

			// Reads parameter 1 again, the same index as the tier check, to reach the stored
			// error.
			Object objReqPacket = theData.getInvocationParameterAsObject(1);
			Field fldInvocation = objReqPacket.getClass().getField("invocationProperties");
			Map invocationProps = (Map) fldInvocation.get(objReqPacket);

			Throwable objInvocationError = (Throwable) invocationProps.get("com.dorratra.jaxws.weblogic.server.error");
			if(objInvocationError != null) {
				// A null message falls back to toString, so any stored error gives some text.
				strErrorMessage = objInvocationError.getMessage() != null ? objInvocationError.getMessage() : objInvocationError.toString();
			}
			WSMUtils.getLogger().debug("JaxWSServerFaultTracer::faultMessage:"+strErrorMessage);
			return strErrorMessage;

		} catch (Exception e) {
			// Unlike JaxWSProcessFaultTracer, failures are only logged at debug level and are not
			// passed to handleError.
			WSMUtils.getLogger().debug("JaxWSServerFaultTracer exception: "+WSMUtils.dumpStackTrace(e));
			return null;
		}
	}

	protected String getTitle() {
		return "JaxWSServerFaultTracer";
	}

	//overridden to create no data accumulator
	protected IDataAccumulator createDataAccumulator(String name) { return null; }


}
