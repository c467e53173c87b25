/*
 * Base for WebLogic correlation tracers. It differs from WSCorrelationTracer only in choosing the
 * class loader through WSMUtils.setClassLoader for the probed object and agent.
 */
package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.util.properties.AttributeListing;

public class WLWSCorrelationTracer extends WSCorrelationTracer{

	public WLWSCorrelationTracer(IAgent agent,
			AttributeListing attributeListing,
			ProbeIdentification probeIdentification, Object sample) {
		super(agent, attributeListing, probeIdentification, sample);
	}

	@Override
	public ClassLoader setClassLoader(Object probeClassObject, IAgent agent){
		// Subclasses such as WLWSClientCorrelationTracer inherit this loader choice.
		return WSMUtils.setClassLoader(probeClassObject, agent);
	}

}
