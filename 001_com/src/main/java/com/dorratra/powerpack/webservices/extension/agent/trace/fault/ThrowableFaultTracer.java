package com.dorratra.powerpack.webservices.extension.agent.trace.fault;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

/**
 * Sometimes a fault can be diverted to a throwable rather than a soap fault. Report it.
 */
public class ThrowableFaultTracer extends AThrowableFaultTracer
{
    public ThrowableFaultTracer(IAgent agent, final AttributeListing parameters, final ProbeIdentification probeId, final Object sampleTracedObject)
    {
        super(agent, parameters, probeId, sampleTracedObject);
    }

    /**
     * The exception thrown by the traced invocation, or null if it returned normally.
     */
    protected Throwable getThrowable(InvocationData data)
    {
        return data.getInvocationThrownException();
    }
}
