/*
 * Adapts a single platform statistic to the metric-recording poller contract. Each scheduled
 * execute runs the subclass poll, getMetrics wraps the subclass's one metric in a one-element
 * array, and resetPoller delegates to the subclass reset.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.poll.IMetricRecordingAwareDataPoller;
import com.dorratra.introscope.spec.metric.AgentMetric;

public abstract class APlatformStatPoller implements IMetricRecordingAwareDataPoller {
    private final IPlatformStatistics fPlatformStats;
    protected APlatformStatPoller(IPlatformStatistics platformStats) {
        fPlatformStats = platformStats;
    }
    protected final IPlatformStatistics getPlatformStatistics() {
        return fPlatformStats;
    }
    /**
     * The timestamp is not used. Platform library exceptions and unavailable-statistic exceptions
     * from polling are dropped here, so those two failures never reach the caller.
     */
    public final void ITimestampedRunnable_execute(long nowInMillis) {
        try {
            pollForPlatformStatistic();
        }
        catch (PlatformLibraryException e) {
            // ignore
        }
        catch (PlatformStatUnavailableException e) {
            // ignore
        }
    }

    protected abstract void pollForPlatformStatistic() throws PlatformLibraryException, PlatformStatUnavailableException;
    public final AgentMetric[] IMetricRecordingAwareDataPoller_getMetrics() {
        return new AgentMetric[] { getMetric() };
    }
    public final void IMetricRecordingAwareDataPoller_resetPoller() {
        try { reset(); } catch (PlatformLibraryException e) {} catch (PlatformStatUnavailableException e) {}
    }
    protected abstract AgentMetric getMetric();
    protected abstract void reset() throws PlatformLibraryException, PlatformStatUnavailableException;

}
