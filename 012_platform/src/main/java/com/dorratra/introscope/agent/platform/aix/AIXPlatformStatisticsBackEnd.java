package com.dorratra.introscope.agent.platform.aix;

import com.dorratra.introscope.agent.platform.ADefaultPlatformStatisticsBackEnd;
import com.dorratra.introscope.agent.platform.PlatformLibraryException;
import com.dorratra.introscope.agent.platform.PlatformStatUnavailableException;
import com.dorratra.wilyassert.Assertion;

public abstract class AIXPlatformStatisticsBackEnd extends ADefaultPlatformStatisticsBackEnd {

    // Protocol version passed to the base back end
    private static final int kCurrentAIXPlatformStatsProtocolVersion = 5;

    //CPU stats backend API
    //NOTE DO NOT HIDE METHODS ONLY CONTAINING SNAPSHOT PARAMETERS INSIDE THIS OBJECT. CURRENT CALCULATORS ASSUME THIS IS A DUMB BACKEND

    private final String fCPUNamePrefix;
    /**
     * Holds native CPU numbers by linear index; its length is the CPU count, fixed when the object
     * is constructed.
     */
    private final int[] fCPUIndexMapping;
    private final int fCPUCount;

    public AIXPlatformStatisticsBackEnd(String platformMonitorName) throws PlatformLibraryException {
        super(platformMonitorName, kCurrentAIXPlatformStatsProtocolVersion);

        // These native calls run after the super constructor, which receives the platform monitor
        // name and the protocol version.
        fCPUNamePrefix = getCPUNamePrefix();
        fCPUIndexMapping = getCPUIndexMapping();
        fCPUCount = fCPUIndexMapping.length; // The number of CPUs (Map is an array of CPU index -> native CPU index)
    }

    //IPlatformStatisticsBackEnd methods
    public int IPlatformStatisticsBackEnd_getProtocolVersion() {
        return getProtocolVersion();
    }

    /**
     * Map from 0 based sequential index to AIX CPU number using array we got earlier.
     * @param linearZeroBasedIndex must be in range [0,getInstalledCPUCount()).
     * @return AIX logical CPU number.
    */
    public int mapLinearZeroBasedCPUIndexToOSName(int linearZeroBasedIndex) throws PlatformLibraryException {
        // Only the assertion guards the index; without it an out-of-range value throws
        // ArrayIndexOutOfBoundsException from the array access.
        Assertion.wilyAssert((linearZeroBasedIndex >= 0) && (linearZeroBasedIndex <= (fCPUIndexMapping.length - 1)));
        return fCPUIndexMapping[linearZeroBasedIndex];
    }

    public long[] getAggregateCPUUsage(int linearZeroBasedCPUIndex) throws PlatformStatUnavailableException, PlatformLibraryException {
        // Native CPU names are built as prefix plus the mapped AIX number; for example, prefix
        // "cpu" and mapping {0, 2} make index 1 "cpu2".
        return getAggregateCPUUsage(new StringBuffer().append(fCPUNamePrefix).append(mapLinearZeroBasedCPUIndexToOSName(linearZeroBasedCPUIndex)).toString());
    }

    /**
     * Returns the count cached at construction, so CPUs added later are not seen.
     */
    public int getInstalledCPUCount() {
        return fCPUCount;
    }

    public native int getProtocolVersion();

    public native String getCPUNamePrefix() throws PlatformLibraryException;

    public native int[] getCPUIndexMapping() throws PlatformLibraryException;

    public native int getProcessID() throws PlatformStatUnavailableException;

    public native int getProcessTotalCPUUsageInSeconds() throws PlatformStatUnavailableException;

    public native int getTotalClockTicksInSeconds() throws PlatformStatUnavailableException;

    public native long[] getAggregateCPUUsage(String cpuName) throws PlatformStatUnavailableException;
}
