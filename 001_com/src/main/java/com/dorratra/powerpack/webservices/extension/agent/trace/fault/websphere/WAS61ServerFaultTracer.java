/*
 * Reads the SOAP fault string of a WebSphere request by reflectively walking from the first
 * invocation parameter through the current message, envelope and body to the fault. When no fault
 * string comes back, or a step fails, it falls back to the message of the exception the traced
 * invocation threw, or null if it threw none. getTitle supplies the name the base class reports
 * under.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.SoapFaultReportingTracer;
import com.dorratra.util.properties.AttributeListing;

public class WAS61ServerFaultTracer extends SoapFaultReportingTracer
{
    public WAS61ServerFaultTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentitication, Object res)
    {
        super(agent, attributeListing, probeIdentitication, res);
    }

    @Override
    protected String getFaultMessage(InvocationData invocationData)
    {
        try
        {
            // Parameter 0 must be an object with a getCurrentMessage method; any other object
            // makes the reflective chain fail.
            Object messageContext = invocationData.getInvocationParameterAsObject(0);

            // Each reflective step is fed the previous result, so a failure anywhere in the chain
            // lands in the catch below, and the thrown exception is checked after it.
            Object message = WSMUtils.invokeMethodOnObject(messageContext, "getCurrentMessage");

            Object soapEnvelope = WSMUtils.invokeMethodOnObject(message, "getSOAPEnvelope");

            Object body = WSMUtils.invokeMethodOnObject(soapEnvelope, "getBody");

            Boolean hasFault = (Boolean)WSMUtils.invokeMethodOnObject(body, "hasFault");

            // Unboxing a null result here throws, which the catch logs.
            if(hasFault)
            {
                Object fault = WSMUtils.invokeMethodOnObject(body, "getFault");
                // A fault flagged but returned as null falls through to the thrown-exception check
                // instead of returning.
                if(fault != null)
                    return (String)WSMUtils.invokeMethodOnObject(fault, "getFaultString");
            }
        }
        catch(Throwable t)
        {
            // Throwable is caught, so a ClassCastException from a non-String fault string also
            // ends here.
            WSMUtils.handleException(getAgent(), "WAS61ServerFaultTracer reportFaultIfExists", t);
        }
        // Example: a traced call that threw with message "timeout" and carries no SOAP fault
        // yields "timeout".
        if(!invocationData.hasInvocationThrownException())
            return null;
        else
            return invocationData.getInvocationThrownException().getMessage();
    }

    @Override
    protected String getTitle()
    {
        return "WAS61ServerFaultTracer";
    }
}
