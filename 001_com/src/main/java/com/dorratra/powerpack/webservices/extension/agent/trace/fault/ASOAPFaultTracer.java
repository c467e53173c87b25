/*
 * Reports the invocation's thrown exception, obtained through the inherited getThrowable, with a
 * "SOAP Fault:" prefix.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.fault;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

public class ASOAPFaultTracer extends ThrowableFaultTracer
{
    public ASOAPFaultTracer(IAgent agent, final AttributeListing parameters, final ProbeIdentification probeId, final Object sampleTracedObject)
    {
        super(agent, parameters, probeId, sampleTracedObject);
    }

    protected boolean reportFaultIfExists(InvocationData data)
    {
        Throwable thrown = this.getThrowable(data);
        if (thrown != null)
        {
            reportFault("SOAP Fault:" + thrown.toString(), data);
        }
        // Returns true only when a throwable was found; finishTrace uses this to decide whether to
        // count an incident.
        return thrown != null;
    }

}
