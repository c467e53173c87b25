/*
 * Supplies fault messages to SoapFaultReportingTracer for server-tier JAX-WS processing, reading
 * the request packet from parameter 0. A message is produced only when the packet's tier is
 * "WEBSERVICE_SERVER" and the message of the return value reports isFault as true. The text comes
 * from the error InvokerFaultTracer stored in the packet's invocation properties. No data
 * accumulator is created.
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
public class JaxWSProcessFaultTracer extends SoapFaultReportingTracer {


	/**
	 * Constructor.
	 * @param theAgent the agent
	 * @param parameters the spec configuration parameters object
	 * @param probe the probe identification object
	 * @param sampleTracedObject a sample traced object
	 */
	public JaxWSProcessFaultTracer (IAgent theAgent, AttributeListing parameters,
								ProbeIdentification probe, Object sampleTracedObject) {
		super (theAgent, parameters, probe, sampleTracedObject);
	}


	/**
	 * Returns null when the call is not server tier, is not a fault, or fails. It returns "" when
	 * it is a fault but no error was stored.
	 */
	protected String getFaultMessage(InvocationData theData) {

		try {

			String strErrorMessage = "";
			Object objPacket1 = theData.getInvocationParameterAsObject(0);
			Field fldInvocation1 = objPacket1.getClass().getField("invocationProperties");
			Map invocationProps1 = (Map) fldInvocation1.get(objPacket1);
			String strInvocationTier = (String) invocationProps1.get("com.dorratra.invocation.tier");


			if(strInvocationTier == null || !strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
				return null;
			}

			Object objPacket = theData.getInvocationReturnValueAsObject();
			// getMessage and then isFault are called by reflection. A null or non-Boolean result
			// throws, and the catch returns null.
			Object msg = WSMUtils.invokeMethodOnObject(objPacket, "getMessage");
			boolean isFault = ((Boolean) WSMUtils.invokeMethodOnObject(msg, "isFault")).booleanValue();
			if(!isFault) {
				return null;
			}

			Object objReqPacket = theData.getInvocationParameterAsObject(0);
			Field fldInvocation = objReqPacket.getClass().getField("invocationProperties");
			Map invocationProps = (Map) fldInvocation.get(objReqPacket);

			// This is the key InvokerFaultTracer fills with the thrown exception or its cause.
			Throwable objInvocationError = (Throwable) invocationProps.get("com.dorratra.jaxws.weblogic.server.error");
			if(objInvocationError != null) {
				// Falls back to toString when the message is null, so a stored error always yields
				// non-null text.
				strErrorMessage = objInvocationError.getMessage() != null ? objInvocationError.getMessage() : objInvocationError.toString();
			}
			WSMUtils.getLogger().debug("JaxWSServerFaultTracer::faultMessage:"+strErrorMessage);
			return strErrorMessage;

		} catch (Exception e) {
			WSMUtils.handleError(this.getAgent(), e.getMessage(), e);
			return null;
		}
	}

	/**
	 * The same title as JaxWSServerFaultTracer returns.
	 */
	protected String getTitle() {
		return "JaxWSServerFaultTracer";
	}

	//overridden to create no data accumulator
	protected IDataAccumulator createDataAccumulator(String name) { return null; }


}
