/*
 * Blame-point tracer for JAX-WS probes that keeps the agent's feedback channel in a field and
 * otherwise forwards both trace callbacks unchanged to BlamePointTracer.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.BlamePointTracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.AttributeListing;

public class JAXWSBlamePointTracer extends BlamePointTracer {

    /**
     * Final and set once in the constructor; protected so subclasses can log through the same
     * channel.
     */
    final protected IModuleFeedbackChannel logger;    

	public JAXWSBlamePointTracer(final IAgent agent, final AttributeListing attrList,
            final ProbeIdentification probeId, final Object obj) {
        super(agent, attrList, probeId, obj);
        logger = agent.IAgent_getModuleFeedback();
    }
	
	public void ITracer_finishTrace(int tracerIndex, InvocationData caller) {
		 super.ITracer_finishTrace(tracerIndex, caller);
	}
	
	public void ITracer_startTrace(int tracerIndex, InvocationData caller) { 
		 super.ITracer_startTrace(tracerIndex, caller);
	}

}
