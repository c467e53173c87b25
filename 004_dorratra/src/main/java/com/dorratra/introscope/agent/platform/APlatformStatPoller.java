/*
 * Template for pollers that each report one metric from an IPlatformStatistics. Subclasses supply
 * the poll, reset and metric steps. Polling and resetting silently discard
 * PlatformLibraryException and PlatformStatUnavailableException, so a failed sample leaves the
 * metric without a new data point and the scheduler is not notified.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.poll.IMetricRecordingAwareDataPoller;
import com.dorratra.introscope.spec.metric.AgentMetric;

public abstract class APlatformStatPoller
    implements
        IMetricRecordingAwareDataPoller
{

    protected APlatformStatPoller(IPlatformStatistics platformStatistics)
    {
        fPlatformStats = platformStatistics;
    }

    protected final IPlatformStatistics getPlatformStatistics()
    {
        return fPlatformStats;
    }

    /**
     * The timestamp is ignored, so each call polls the statistic immediately.
     */
    public final void ITimestampedRunnable_execute(long timeInMillis)
    {
        try
        {
            pollForPlatformStatistic();
        }
        catch (PlatformLibraryException ple)
        {
        }
        catch (PlatformStatUnavailableException e)
        {
        }
    }

    protected abstract void pollForPlatformStatistic()
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException;

    public final AgentMetric[] IMetricRecordingAwareDataPoller_getMetrics()
    {
        // A new single-element array is built on each call, holding the subclass's one metric.
        return new AgentMetric[] { getMetric() };
    }

    protected abstract AgentMetric getMetric();

    public final void IMetricRecordingAwareDataPoller_resetPoller()
    {
        try
        {
            reset();
        }
        catch (PlatformLibraryException ple)
        {
        }
        catch (PlatformStatUnavailableException e)
        {
        }
    }

    protected abstract void reset()
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException;

    private final IPlatformStatistics fPlatformStats;
}
