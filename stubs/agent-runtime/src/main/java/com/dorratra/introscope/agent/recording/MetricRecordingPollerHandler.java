// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.recording;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.poll.IMetricRecordingAwareDataPoller;
import com.dorratra.util.heartbeat.IntervalHeartbeat;

/**
 * Runs a poller every kPollPeriodInMillis on the runtime's polling heartbeat; the poller's data
 * accumulators write each data point to the agent log.
 */
public class MetricRecordingPollerHandler {
    public static final long kPollPeriodInMillis = 15000;

    private static IntervalHeartbeat sPollingHeartbeat;

    public MetricRecordingPollerHandler(IAgent agent, IMetricRecordingAwareDataPoller poller) {
        getPollingHeartbeat(agent).addBehavior(poller, "Poller " + poller.getClass().getName(), true, kPollPeriodInMillis, false);
    }

    private static synchronized IntervalHeartbeat getPollingHeartbeat(IAgent agent) {
        if (sPollingHeartbeat == null) {
            sPollingHeartbeat = new IntervalHeartbeat("Metric Polling Heartbeat", agent.IAgent_getModuleFeedback(), agent.IAgent_getStringLocalizer());
            sPollingHeartbeat.start();
        }
        return sPollingHeartbeat;
    }
}
