/*
 * Single-metric tracer base whose interface callbacks only delegate to the protected startTrace
 * and finishTrace hooks, so concrete web service metric tracers implement those two methods
 * instead of the ITracer_ ones.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleMetricTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

public abstract class AWSMetricTracer extends ASingleMetricTracerFactory {

	public AWSMetricTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	
	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData idt) {
		startTrace(tracerIndex, idt);
	}


	@Override
	public void ITracer_finishTrace(int tracerIndex, InvocationData idt) {
		finishTrace(tracerIndex, idt);
	}
	
	/**
	 * Receives the same index and invocation data as each ITracer_startTrace call; finishTrace
	 * below mirrors this for ITracer_finishTrace.
	 */
	protected abstract void startTrace(int tracerIndex, InvocationData idt);
	protected abstract void finishTrace(int tracerIndex, InvocationData idt);


}
