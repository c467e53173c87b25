package com.dorratra.powerpack.webservices.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.SOAPUtils;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.properties.KWebServicesStringsKeys;
import com.dorratra.util.properties.AttributeListing;

/**
 * Detects faults and exceptions that occurred on the producer side
 * of a web service.
 *
 */
public abstract class AProducerFaultTracer extends AFaultTracer
{

    /** Create a Producer Fault Tracer
     * @param agent The agent instance this is created from
     * @param listing Tracer parameters
     * @param probe Object linking this tracer back to the define probe
     * @param sampleTracedObject A sample of the object that will be traced
     * by any object it creates.
     */
    public AProducerFaultTracer(IAgent agent, AttributeListing listing, ProbeIdentification probe, Object sampleTracedObject)
    {
        super(agent, listing, probe, sampleTracedObject);
    }

    /**
     * This method checks for server-side SOAP faults and exceptions thrown by the app server
     * @param invocationData The trace invocation's data from which this method can
     * extract the fault.  If a fault does exist, we need to record the fault message
     * in the invocation data object by doing something like:
     * invocationData.put("com.dorratra.powerpack.webservices.trace.ErrorSignalKey", kByte);
     */
    protected boolean reportFaultIfExists (InvocationData invocationData)
    {
        boolean result = false;
        try
        {
            // Any step here may throw or return null; the catch below logs it and no SOAP fault is
            // counted, but a thrown exception still is.
            Object msgContext = getMessageContext (invocationData);
            
            Object message = SOAPUtils.getMessage (msgContext);
            Object soapBody = SOAPUtils.getBody (message);

            /* Get Fault, if any */
            Boolean soapBodyHasFault =
                    (Boolean) WSMUtils.invokeMethodOnObject (soapBody, "hasFault");
            // hasFault is expected to return a Boolean; a null result throws and lands in the
            // catch.
            if (soapBodyHasFault.booleanValue())
            {
                Object soapFault =
                        WSMUtils.invokeMethodOnObject (soapBody, "getFault");
                if (soapFault != null)
                {
                    String faultMessage =
                            (String) WSMUtils.invokeMethodOnObject (soapFault, "getFaultString");
                    reportFault (faultMessage, invocationData);
                    result = true;
                }
            }
        } catch (Throwable t)
        {
            // Errors while inspecting the message are logged through the agent and never thrown
            // into the traced application.
            WSMUtils.handleError (getAgent(), KWebServicesStringsKeys.kErrorInAttemptingToRetrieveFaultKey, t);
        }

        // check to see if an exception was thrown
        if (!result && invocationData.hasInvocationThrownException())
        {
            reportFault(invocationData.getInvocationThrownException().getMessage(), invocationData);
            result = true;
        }
       
        return result;
    }

    /** Return the message context for this webservice invocation
     * @param invocationData The trace invocation's data from which this method can
     * extract the fault.
     * @return the Object representing the message context.  In actuality this should
     * be a MessageContext object.
     */
    protected abstract Object getMessageContext (InvocationData invocationData);
}
