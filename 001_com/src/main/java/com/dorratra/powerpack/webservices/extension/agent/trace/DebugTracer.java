/*
 * Diagnostic tracer that prints a fixed line to standard output at each start and finish of a
 * traced call, ignoring the index and invocation data.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

public class DebugTracer extends AWSTracer {

	public DebugTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	
	/**
	 * Writes to System.out rather than the agent log, so the text appears on the host process's
	 * console.
	 */
	@Override
	public void ITracer_startTrace(int tracerIndex, InvocationData idt) {
		System.out.println("In starttrace");
	}

	
	@Override
	public void ITracer_finishTrace(int tracerIndex, InvocationData idt) {
		System.out.println("In end trace!");
	}



}
