/*
 * Adds no behaviour of its own: the constructor hands all four arguments to AWSBlamePointTracer,
 * so all tracing comes from that superclass, and AxisJaxRpcCallTracer builds on this type.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.axis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSBlamePointTracer;
import com.dorratra.util.properties.AttributeListing;

public class AxisJaxRpcCallBlamePointTracer extends AWSBlamePointTracer {
    public AxisJaxRpcCallBlamePointTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }
}
