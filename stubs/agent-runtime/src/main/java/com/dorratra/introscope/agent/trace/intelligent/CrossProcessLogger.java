// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

import com.dorratra.introscope.agent.AgentShim;

public class CrossProcessLogger {

    public static void logWarnMessage(String message) {
        try {
            AgentShim.getAgent().IAgent_getModuleFeedback().warn(message);
        } catch (Exception e) {
            // no agent running: nothing to log to
        }
    }
}
