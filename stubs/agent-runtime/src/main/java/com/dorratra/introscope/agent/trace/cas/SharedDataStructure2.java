// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.cas;

import com.dorratra.introscope.agent.AgentShim;

/**
 * A repository shared by the transactions of one metric. Kept in the global gatherers it knows its metrics,
 * and writes each update to the agent log: an increase (key kIncrease) counts one, any other key sets the value.
 */
public class SharedDataStructure2 implements IRepository {
    public static final Object kIncrease = "increase";
    public static final Object kUpdate = "update";

    private final ISharedElement fElement;
    private AAgentMetricArray fMetrics;

    public SharedDataStructure2(ISharedElement element) { fElement = element; }

    public void setMetrics(AAgentMetricArray metrics) { fMetrics = metrics; }

    public synchronized void update(Object key, long value, long time, long count) {
        if (fMetrics != null) {
            try {
                AgentShim.getAgent().IAgent_getModuleFeedback().info("Metric " + fMetrics
                    + (key == kIncrease ? " += 1" : " = " + value));
            } catch (Exception e) {
                AgentShim.handleError("metric not recorded", e);
            }
        }
    }
}
