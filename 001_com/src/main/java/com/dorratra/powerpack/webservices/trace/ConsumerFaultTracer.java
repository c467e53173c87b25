package com.dorratra.powerpack.webservices.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

/**
 * Tracer which reports exceptions thrown on the consumer side
 * of a web service invocation.
 *
 */
public class ConsumerFaultTracer extends AFaultTracer
{

    /** Create a Consumer Fault Tracer
     * @param agent The agent instance this is created from
     * @param listing Tracer parameters - these are items enclosed within the metric match
     * but not within the traced method tags
     * @param probe Object linking this tracer back to the define probe
     * @param sampleTracedObject A sample of the object that will be traced
     * by any object it creates.
     */
    public ConsumerFaultTracer(IAgent agent, AttributeListing listing, ProbeIdentification probe, Object sampleTracedObject)
    {
        super(agent, listing, probe, sampleTracedObject);
    }

    /**
     * This method is used to record when an exception is thrown by the
     * traced invocation of the remote web service.
     * @param invocationData The trace invocation's data from which this method can
     * extract the fault.  If a fault does exist, we need to record the fault message
     * in the invocation data object by doing something like:
     * invocationData.put("com.dorratra.powerpack.webservices.trace.ErrorSignalKey", kByte);
     */
    public boolean reportFaultIfExists (InvocationData invocationData)
    {
        boolean result = false;
        // Only a thrown exception counts as a consumer fault; SOAP fault bodies are not inspected
        // on this side.
        if (invocationData.hasInvocationThrownException())
        {
            // The exception's message may be null; reportFault turns it into an empty string.
            reportFault(invocationData.getInvocationThrownException().getMessage(), invocationData);
            result = true;
        }
        return result;
    }
}
