/*
 * Supplies the inherited SOAP fault tracer with the message context of the traced call, which is
 * its first argument; ASOAPFaultTracer does the rest.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.axis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.trace.fault.ASOAPFaultTracer;
import com.dorratra.util.properties.AttributeListing;

public class AxisServerFaultTracer extends ASOAPFaultTracer
{
    public AxisServerFaultTracer(IAgent agent, AttributeListing parameters, 
        ProbeIdentification pi, Object sampleTracedObject)
    {
        super(agent, parameters, pi, sampleTracedObject);
    }

    protected Object getMessageContext(InvocationData data)
    {
        // The raw argument is returned with no type or null check.
        Object context = data.getInvocationParameterAsObject(0);
       return context;
    }
}
