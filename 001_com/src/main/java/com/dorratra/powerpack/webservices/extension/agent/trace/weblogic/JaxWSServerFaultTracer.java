/*
 * Builds the fault message for server-tier invocations, reading the request packet from the second
 * invocation parameter (index 1). getFaultMessage returns null when the packet's
 * invocationProperties lack the WEBSERVICE_SERVER tier, when the return value's message is not a
 * fault, or when any reflective step throws. Otherwise it returns the message of the Throwable
 * stored under the server error key. If that Throwable has no message it returns its toString(),
 * and if nothing was stored it returns the empty string. getTitle returns a fixed label.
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

public class JaxWSServerFaultTracer extends SoapFaultReportingTracer {

    public JaxWSServerFaultTracer(IAgent agent, AttributeListing metricAttributes, ProbeIdentification oProbeIdentification, Object tracedObject) {
        super(agent, metricAttributes, oProbeIdentification, tracedObject);
    }

    /**
     * @param theData
     * @return
     * @see com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer#getFaultMessage(com.dorratra.introscope.agent.trace.InvocationData)
     */
    protected String getFaultMessage(InvocationData theData) {
        // Stays "" when a fault is confirmed but no error was stored, so callers can tell that
        // case (empty) from the not-a-fault case (null).
        String strErrorMessage = "";

        try {

            // Index 1 holds the packet for this probe. Any exception from a missing field, wrong
            // cast or null value is caught below.
            Object objTierPacket = theData.getInvocationParameterAsObject(1);
            Field fldTierInvocation = objTierPacket.getClass().getField("invocationProperties");
            Map tierInvocationProps = (Map) fldTierInvocation.get(objTierPacket);
            String strInvocationTier = (String) tierInvocationProps.get("com.dorratra.invocation.tier");

            if (strInvocationTier == null || !strInvocationTier.equalsIgnoreCase("WEBSERVICE_SERVER")) {
                return null;
            }

            Object objPacket = theData.getInvocationReturnValueAsObject();
            Object msg = WSMUtils.invokeMethodOnObject(objPacket, "getMessage");
            // Unboxing a null or non-Boolean result throws, which ends in the catch and a null
            // return.
            boolean isFault = ((Boolean) WSMUtils.invokeMethodOnObject(msg, "isFault")).booleanValue();

            if (!isFault) {
                return null;
            }
            // Reached only for confirmed faults, after the tier and fault checks.
            formatParameterizedName(theData);

            // Parameter 1 is read again, so the error is looked up in the same packet's
            // properties.
            Object objReqPacket = theData.getInvocationParameterAsObject(1);
            Field fldInvocation = objReqPacket.getClass().getField("invocationProperties");
            Map invocationProps = (Map) fldInvocation.get(objReqPacket);
            Throwable objInvocationError = (Throwable) invocationProps.get("com.dorratra.jaxws.weblogic.server.error");
            if (objInvocationError != null) {
                // Example: an error with message "timeout" yields "timeout". One built with no
                // message yields its toString(), which holds its class name.
                strErrorMessage = objInvocationError.getMessage() != null ? objInvocationError.getMessage() : objInvocationError.toString();
            }

            WSMUtils.getLogger().debug(new StringBuilder("JaxWSServerFaultTracer::faultMessage:").append(strErrorMessage).toString());

        } catch (Exception e) {
            // Failures here are logged only at debug level, with the stack dump.
            WSMUtils.getLogger().debug(new StringBuilder("JaxWSServerFaultTracer exception: ").append(WSMUtils.dumpStackTrace(e)).toString());
            return null;
        }

        return strErrorMessage;
    }

    /**
     * @return
     * @see com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer#getTitle()
     */
    protected String getTitle() {
        return "JaxWSServerFaultTracer";
    }
}
