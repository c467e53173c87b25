// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.poll;

import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.util.heartbeat.ITimestampedRunnable;

/** A poller that records data points each time the runtime runs it. */
public interface IMetricRecordingAwareDataPoller extends ITimestampedRunnable {
    AgentMetric[] IMetricRecordingAwareDataPoller_getMetrics();
    void IMetricRecordingAwareDataPoller_resetPoller();
}
