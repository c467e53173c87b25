/*
 * Single-instance tracer base that computes its reentrancy level once at construction and reports
 * that it is not shut off.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.introscope.agent.trace.ReentrancyLevel;
import com.dorratra.util.properties.AttributeListing;

public abstract class AWSTracer extends ASingleInstanceTracerFactory {

	private ReentrancyLevel fReEntryLeveL;

	public AWSTracer(IAgent agent, AttributeListing attributeListing, ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
		// Computed once, starting from kNone, and cached in the field, so every call to the getter
		// below returns this same value.
		fReEntryLeveL = calculateReentrancyLevel(ReentrancyLevel.kNone);

	}

	
	@Override
	public ReentrancyLevel ITracerFactory_getReentrancyLevel() {
        return fReEntryLeveL;
    }


	/**
	 * Constant false, so the shutoff check cannot switch this tracer off.
	 */
	@Override
	public boolean ITracerFactory_isShutoff() {
		return false;
	}

}
