package com.dorratra.powerpack.webservices.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

/**
 * Tracer class for detecting producer-side faults in Axis 1.x based
 * web services.
 *
 */
public class AxisProducerFaultTracer extends AProducerFaultTracer
{

    /** Create a Axis Producer Fault Tracer
     * @param agent The agent instance this is created from
     * @param listing Tracer parameters
     * @param probe Object linking this tracer back to the define probe
     * @param sampleTracedObject A sample of the object that will be traced
     * by any object it creates.
     */
    public AxisProducerFaultTracer(IAgent agent, AttributeListing listing, ProbeIdentification probe, Object sampleTracedObject)
    {
        super(agent, listing, probe, sampleTracedObject);
    }

    /** Method used in Axis 1.x to get the message context from the invocation
     * data.  In this case, we'll get the first parameter passed as it will
     * always point to the message context.
     * @param invocationData The trace invocation data that we can pull the
     * message context out of.
     * @return an Object pointing to an instance of MessageContext
     */
    protected Object getMessageContext (InvocationData invocationData)
    {
        // Axis 1.x passes the message context as parameter 0 of the traced method; tracing a
        // method with another signature makes the fault lookup fail and report nothing.
        Object result = invocationData.getInvocationParameterAsObject ( 0 );
        return result;
    }
}
