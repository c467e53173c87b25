// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
// (package agent.recording: the one part 011 imports it from)
package com.dorratra.introscope.agent.recording;

import com.dorratra.introscope.agent.IAgent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Records metric groups: logs each group with its metrics. */
public class MetricRecordingAdministrator {
    private final IAgent fAgent;
    private final Set<Object> fMetrics = new HashSet<Object>();

    public MetricRecordingAdministrator(IAgent agent) { fAgent = agent; }

    public void addMetricGroup(String group, List metrics) {
        fAgent.IAgent_getModuleFeedback().info("Metric group " + group + ": " + metrics);
        synchronized (fMetrics) { fMetrics.addAll(metrics); }
    }

    /** Notes a metric that an accumulator reports. */
    public void addMetric(String name) {
        synchronized (fMetrics) { fMetrics.add(name); }
    }

    /** False when the metric was not noted. */
    public boolean removeMetric(String name) {
        synchronized (fMetrics) { return fMetrics.remove(name); }
    }

    /** Stops reporting the metrics not recorded for ageInMillis, except those the filter excludes. */
    public void removeMetricData(long ageInMillis, MetricExclusionFilter filter, int batchSize, boolean wait) {
        int removed = fAgent.IAgent_getDataAccumulatorFactory().removeMetricsOlderThan(ageInMillis, filter);
        fAgent.IAgent_getModuleFeedback().info("Metric aging: removed " + removed + " metric(s) not reported for "
            + ageInMillis + " ms, kept " + filter);
    }

    /** The number of distinct metrics recorded so far. */
    public int getMetricCount() {
        synchronized (fMetrics) { return fMetrics.size(); }
    }
}
