/*
 * Traces an Axis JAX-RPC call with the inherited blame-point logic, but overrides both blame-stack
 * hooks with empty bodies. Any call the superclass makes to either hook therefore changes nothing,
 * and the rest of the tracing behaves as in the superclass.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.axis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

public class AxisJaxRpcCallTracer extends AxisJaxRpcCallBlamePointTracer {
    public AxisJaxRpcCallTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    // blame stack is intentionally left untouched by this tracer
    protected void addComponentToBlameStack(String pathName, InvocationData invocData) {
    }

    protected void removeComponentFromBlameStack(String pathName, InvocationData invocData) {
    }
}
