/*
 * Reads the SOAP fault string of a WebSphere request for the hc2 fault-reporting base, walking by
 * reflection from the message context through the current message, envelope and body to the fault.
 * When no fault string is found, or any reflective step fails, it returns the thrown exception's
 * message, or null if the invocation threw nothing. createDataAccumulator returns null, so this
 * tracer builds no accumulator of its own.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.websphere.hc2;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.stat.IDataAccumulator;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.errors.hc2.SoapFaultReportingTracer;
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
            // the first invocation parameter is the message context
            Object messageContext = invocationData.getInvocationParameterAsObject(0);

            // Each call is fed the previous result, so one failing lookup ends the chain in the
            // catch.
            Object message = WSMUtils.invokeMethodOnObject(messageContext, "getCurrentMessage");

            Object soapEnvelope = WSMUtils.invokeMethodOnObject(message, "getSOAPEnvelope");

            Object body = WSMUtils.invokeMethodOnObject(soapEnvelope, "getBody");

            Boolean hasFault = (Boolean)WSMUtils.invokeMethodOnObject(body, "hasFault");

            // A null from hasFault throws on unboxing and ends in the catch, then the
            // thrown-exception check.
            if(hasFault)
            {
                Object fault = WSMUtils.invokeMethodOnObject(body, "getFault");
                // A flagged fault that comes back null skips the return and reaches the
                // thrown-exception check.
                if(fault != null)
                    return (String)WSMUtils.invokeMethodOnObject(fault, "getFaultString");
            }
        }
        catch(Throwable t)
        {
            // Errors are logged through the agent and never propagated to the traced code.
            WSMUtils.handleException(getAgent(), "WAS61ServerFaultTracer reportFaultIfExists", t);
        }
        // Falls back to the thrown exception's message; a thrown exception with no message also
        // gives null.
        if(!invocationData.hasInvocationThrownException())
            return null;
        else
            return invocationData.getInvocationThrownException().getMessage();
    }

    protected IDataAccumulator createDataAccumulator(String metricName)
    {
        return null;
    }

    @Override
    protected String getTitle()
    {
        return "WAS61ServerFaultTracer";
    }
}
