// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.cas;

import java.util.Arrays;
import com.dorratra.introscope.spec.metric.AgentMetric;

/** A key made of metrics: equal when the metrics are. */
public class AAgentMetricArray {
    private final AgentMetric[] fMetrics;

    public AAgentMetricArray(AgentMetric[] metrics) { fMetrics = metrics; }

    public static AAgentMetricArray getInstance(AgentMetric metric) { return new AAgentMetricArray(new AgentMetric[] {metric}); }

    public boolean equals(Object o) { return o instanceof AAgentMetricArray && Arrays.equals(fMetrics, ((AAgentMetricArray) o).fMetrics); }
    public int hashCode() { return Arrays.hashCode(fMetrics); }
    public String toString() { return fMetrics.length == 1 ? String.valueOf(fMetrics[0]) : Arrays.toString(fMetrics); }
}
