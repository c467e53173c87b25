/*
 * Supplies the fault message for invocations whose first parameter is marked with the
 * WEBSERVICE_SERVER tier in its invocationProperties map. getFaultMessage first tests that marker.
 * It then reflectively asks the return value for its message and whether that message is a fault.
 * Only after both pass does it read a Throwable stored under the server error key in the same
 * packet's map. getTitle returns a fixed label.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.weblogic;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

import java.lang.reflect.Field;
import java.util.Map;

public class JaxWSProcessFaultTracer extends SoapFaultReportingTracer {

	public JaxWSProcessFaultTracer(IAgent agent, AttributeListing metricAttributes, ProbeIdentification oProbeIdentification, Object tracedObject) {
		super(agent, metricAttributes, oProbeIdentification, tracedObject);
	}

	/**
	 * Returns null when the packet is outside the tier, the response is not a fault, or any step
	 * fails; otherwise it returns the stored error's message (its name when it has none), or "" when no error was stored.
	 */
	protected String getFaultMessage(InvocationData theData) {
		try {
			String strErrorMessage = "";
			Object objTierPacket = theData.getInvocationParameterAsObject(0);
			Field fldTierInvocation = objTierPacket.getClass().getField("invocationProperties");
			Map tierInvocationProps = (Map) fldTierInvocation.get(objTierPacket);
			String strInvocationTier = (String) tierInvocationProps.get("com.dorratra.invocation.tier");			
			
			// The tier test is case-insensitive, so "webservice_server" also passes.
			if (strInvocationTier == null || !strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
				return null;
			}

			Object objPacket = theData.getInvocationReturnValueAsObject();
			Object msg = WSMUtils.invokeMethodOnObject(objPacket, "getMessage");
			// The cast and unboxing throw if isFault yields null or a non-Boolean. Like any
			// failure in this method, that lands in the catch and ends in null.
			boolean isFault = ((Boolean) WSMUtils.invokeMethodOnObject(msg, "isFault")).booleanValue();

			if (!isFault) {
				return null;
			}			

			// Called only after a fault is confirmed, so non-fault and out-of-tier responses never
			// reach it.
			formatParameterizedName(theData);

			// The same first parameter is read again, so this is the packet whose tier was just
			// checked.
			Object objReqPacket = theData.getInvocationParameterAsObject(0);
			Field fldInvocation = objReqPacket.getClass().getField("invocationProperties");
			Map invocationProps = (Map) fldInvocation.get(objReqPacket);
			Throwable objInvocationError = (Throwable) invocationProps.get("com.dorratra.jaxws.weblogic.server.error");
			if (objInvocationError != null) {
				strErrorMessage = objInvocationError.getMessage() != null ? objInvocationError.getMessage() : objInvocationError.toString();
			}

			WSMUtils.getLogger().debug(new StringBuilder("JaxWSServerFaultTracer::faultMessage:").append(strErrorMessage).toString());			
			return strErrorMessage;
		} catch(Exception e) {
			// After the error is passed to WSMUtils.handleError with the agent, control falls
			// through to the final return null.
			WSMUtils.handleError(getAgent(), e.getMessage(), e);
		}

		return null;
	}

	protected String getTitle() {
		return "JaxWSServerFaultTracer";
	}

}
