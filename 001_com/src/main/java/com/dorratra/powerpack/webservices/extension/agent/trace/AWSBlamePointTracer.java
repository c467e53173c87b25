/*
 * Abstract blame-point tracer for web service probes; both trace callbacks forward unchanged to
 * BlamePointTracer, giving subclasses one web-services-specific place to override start or finish
 * behaviour.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.BlamePointTracer;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

/*
 * Base blame point tracer for web services tracers; delegates to BlamePointTracer.
 */
public abstract class AWSBlamePointTracer extends BlamePointTracer {


	public AWSBlamePointTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	
	/**
	 * A subclass that overrides this must still call super, or the base tracer's finish handling
	 * is skipped.
	 */
	@Override
	public void ITracer_finishTrace(int tracerIndex, InvocationData idt) {
		super.ITracer_finishTrace(tracerIndex, idt);
	}


	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData idt) {
		super.ITracer_startTrace(tracerIndex, idt);
	}


}
