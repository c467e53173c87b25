// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

import com.dorratra.introscope.agent.IAgent;

/** Whether automatic tracing follows transactions across processes (profile key introscope.agent.deep.automatic.trace.crossprocess.enabled). */
public class CrossProcessAutoTracingConfiguration {

    private static volatile boolean sEnabled = false;

    public static void init(IAgent agent) {
        sEnabled = agent.IAgent_getIndexedProperties().getBooleanProperty("introscope.agent.deep.automatic.trace.crossprocess.enabled", false);
    }

    public static boolean isCrossProcessAutoTracingEnabled() {
        return sEnabled;
    }
}
