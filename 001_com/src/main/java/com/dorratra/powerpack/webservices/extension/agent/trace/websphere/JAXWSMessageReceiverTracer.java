/*
 * Subclass of JAXWSBlamePointTracer that only writes a debug line before handing the start hook to
 * the parent. The finish hook and all other behavior are inherited unchanged.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.websphere;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.extension.agent.trace.JAXWSBlamePointTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * This class extends <code>JAXWSBlamePointTracer</code> to introduce start trace hooks on the WebSphere
 * implementation of JAXWS.
 */
public class JAXWSMessageReceiverTracer extends JAXWSBlamePointTracer
{
    /**
     * Constructor.
     */
    public JAXWSMessageReceiverTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe,
            Object sampleTracedObject)
    {
        super(agent, parameters, probe, sampleTracedObject);
    }

    @Override
    public void ITracer_startTrace(int tracerIndex, InvocationData data)
    {
        // logger is the parent's field. The line is written before any of the parent's start logic
        // runs.
        logger.debug("JAXWSMessageReceiverTracer.ITracer_startTrace()");
        // The start hook must still delegate, or the parent's start-trace work would not happen.
        super.ITracer_startTrace(tracerIndex, data);
    }


}
