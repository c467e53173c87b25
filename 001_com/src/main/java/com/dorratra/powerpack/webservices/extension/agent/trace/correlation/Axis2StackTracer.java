/*
 * Start only fetches the invocation object and discards it, finish delegates to
 * WSClientCorrelationTracer, and the class loader is resolved through WSMUtils.setClassLoader.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class Axis2StackTracer extends WSClientCorrelationTracer {
	
	public Axis2StackTracer(IAgent agent, AttributeListing attributeListing,
            ProbeIdentification fProbeIdentification, Object sampleTracedObject) {
        super(agent, attributeListing, fProbeIdentification, sampleTracedObject);
    }

        @Override
    public void ITracer_startTrace(int index, InvocationData data) {
		// The return value is ignored; no state is recorded at start.
		data.getInvocationObject();
	}
	
	@Override
    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {	
		super.ITracer_finishTrace(tracerIndex, data);
	}
	
	@Override
	public ClassLoader setClassLoader(Object obj, IAgent agent)  {
		return WSMUtils.setClassLoader(obj, agent);
	}
	
}
