/*
 * Base for fault tracers whose fault is a Throwable: subclasses supply getThrowable, and
 * reportFaultIfExists passes that throwable's toString text to reportFault.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

public abstract class AThrowableFaultTracer extends AWSFaultTracer
{
    public AThrowableFaultTracer(IAgent agent, final AttributeListing parameters, final ProbeIdentification probeId, final Object sampleTracedObject)
    {
        super(agent, parameters, probeId, sampleTracedObject);
    }

    protected boolean reportFaultIfExists(InvocationData data)
    {
        Throwable thrown = this.getThrowable(data);
        if (thrown != null)
        {
            reportFault(thrown.toString(), data );   
        }
        // The boolean tells finishTrace whether to add a single incident to the fault counter.
        return thrown != null;
    }

    /**
     * A null return means this invocation has no fault.
     */
    protected abstract Throwable getThrowable(InvocationData data);

}
