/*
 * Binds a JAX-RPC call probe to ThrowableFaultTracer without adding behaviour, so all fault
 * extraction and reporting is inherited.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault.axis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.trace.fault.ThrowableFaultTracer;
import com.dorratra.util.properties.AttributeListing;

public class AxisJaxRpcCallFaultTracer extends ThrowableFaultTracer
{
    public AxisJaxRpcCallFaultTracer(IAgent agent, AttributeListing parameters,
        ProbeIdentification pi, Object sampleTracedObject)
    {
        super(agent, parameters, pi, sampleTracedObject);
    } 
}
