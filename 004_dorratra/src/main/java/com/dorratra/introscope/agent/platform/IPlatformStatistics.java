/*
 * Contract for a platform statistics source, including process id, CPU count, process CPU
 * utilization, cumulative thread CPU time and per-processor aggregate utilization. Most queries
 * can throw PlatformLibraryException or PlatformStatUnavailableException. It extends
 * ICpuUsageReporter, so one instance can also act as the thread-level CPU usage reporter.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.trace.ICpuUsageReporter;

public interface IPlatformStatistics
    extends
        com.dorratra.introscope.agent.trace.ICpuUsageReporter
{

    public abstract String IPlatformStatistics_getName();

    public abstract void IPlatformStatistics_terminate()
        throws
            PlatformLibraryException;

    public abstract void IPlatformStatistics_initializePlatformSpecificStatistics()
        throws
            PlatformLibraryException;

    public abstract long IPlatformStatistics_getProcessID()
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException;

    public abstract int IPlatformStatistics_getCPUCount()
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException;

    public abstract double IPlatformStatistics_getCPUUtilizationForCurrentProcess()
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException;

    public abstract void IPlatformStatistics_resetCPUUtilizationForCurrentProcess()
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException;

    public abstract long IPlatformStatistics_getCumulativeThreadCPUTime()
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException;

    /**
     * Converts a zero-based linear CPU index into the index the OS uses for that processor, and
     * does not declare any checked exception.
     */
    public abstract int IPlatformStatistics_mapLinearZeroBasedCPUIndexToOSName(int i);

    /**
     * AggregateCPUUtilizationPoller calls this from its reset step with the linear CPU index it
     * also uses for sampling.
     */
    public abstract void IPlatformStatistics_resetAggregateCPUUtilizationForProcessor(int i)
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException;

    public abstract double IPlatformStatistics_getAggregateCPUUtilizationForProcessor(int i)
        throws
            PlatformLibraryException,
            PlatformStatUnavailableException;
}
