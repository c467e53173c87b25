// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.extensions.trace;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.ASingleInstanceTracerFactory;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeIdentification;
import com.dorratra.util.properties.AttributeListing;

/** Turns the application map on for the traced call: logs where it starts and finishes. */
public class MapEnablingTracer extends ASingleInstanceTracerFactory {
    public MapEnablingTracer(IAgent agent, AttributeListing parameters, ProbeIdentification probe, Object sampleTracedObject) {
        super(agent, parameters, probe, sampleTracedObject);
    }

    public void ITracer_startTrace(int tracerIndex, InvocationData data) {
        getAgent().IAgent_getModuleFeedback().info("Map enabled: start " + getProbeName(data));
    }

    public void ITracer_finishTrace(int tracerIndex, InvocationData data) {
        getAgent().IAgent_getModuleFeedback().info("Map enabled: finish " + getProbeName(data));
    }

    private static String getProbeName(InvocationData data) {
        return data.getProbeInformation().getProbeIdentification().getProbeMethodName();
    }
}
