// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.hc2;

import com.dorratra.introscope.agent.AgentShim;

/** The runtime's tracer of automatic entry points; the stand-in makes none, so shutting them off only logs. */
public class EntryPointTracer {

    public static void shutoffAllInstances() {
        try {
            AgentShim.getAgent().IAgent_getModuleFeedback().info("All entry point tracers shut off");
        } catch (Exception e) {
            // no agent running: no tracer to shut off
        }
    }
}
