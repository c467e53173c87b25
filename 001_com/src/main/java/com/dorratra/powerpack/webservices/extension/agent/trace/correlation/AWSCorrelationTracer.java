package com.dorratra.powerpack.webservices.extension.agent.trace.correlation;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.powerpack.webservices.WSMUtils;
import com.dorratra.powerpack.webservices.extension.agent.trace.AWSTracer;
import com.dorratra.util.properties.AttributeListing;

/**
 * Base class to provide functionality common to all correlation related tracers
 * 
 */
public abstract class AWSCorrelationTracer extends AWSTracer {

    /**
     * Shared base for correlation tracers; its only extra behaviour is class loader registration.
     */
    public AWSCorrelationTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sample) {
        super(agent, parameters, probe, sample);
    }

    /**
     * Get the classLoader of the specified object and the register this with the Agent
     * 
     * @param obj - the object of which we want the classLoader
     * @param agent - the agent object
     * @return the classLoader of obj
     */
    public ClassLoader setClassLoader(Object obj, IAgent agent) 
    {
        // Delegates to WSMUtils, which finds obj's class loader and registers it with the agent.
        return WSMUtils.setClassLoader(obj, agent);
    } 

}
