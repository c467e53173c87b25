package com.dorratra.introscope.agent.platform.util;

import com.dorratra.wilyassert.Assertion;

/**
 * Keeps the previous counter snapshot; each call to getAggregateCPUUsage measures the change since
 * then and replaces it, so one instance tracks one counter source.
 */
public final class AggregateCPUUsageCalculator {
    
    private long[] fStats = new long[kCpuStatArrayLength];
    
    /**
     * Index constants below must stay within this length; callers pass arrays laid out in this
     * order.
     */
    public final static int kCpuStatArrayLength = 4;
    
    public final static int kIdleCpuStatIndex = 0;
    public final static int kUserCpuStatIndex = 1;
    public final static int kSystemCpuStatIndex = 2;
    public final static int kWaitCpuStatIndex = 3;
    
    public final static long[] kInitializedStatsArray = new long[kCpuStatArrayLength];
    static {
        for (int i = 0; i < kCpuStatArrayLength; i++) {
            kInitializedStatsArray[i] = 0;
        }
    }

    public AggregateCPUUsageCalculator() {
        for (int i = 0; i < kCpuStatArrayLength; i++) {
            fStats[i] = 0;
        }
    }

    /**
     * Copies only snapshot.length entries, so a shorter array leaves the remaining old values in
     * place, and a longer one throws.
     */
    public void setSnapshot(final long[] snapshot) {
        for (int i = 0; i < snapshot.length; i++) {
            Assertion.wilyAssert(0 <= (snapshot[i]));
            fStats[i] = snapshot[i];
        }
    }

    /**
     * Like {@link #getAggregateCPUUsage(long[])}, but a counter that is exactly one
     * below the previous snapshot is treated as unchanged.
     */
    public final double getAggregateCPUUsageAllowSkew(final long[] stats) {
        final long[] newStats = new long[kCpuStatArrayLength];
        for (int i = 0; i < stats.length; i++) {
            // A drop of exactly one keeps the old value, so that counter adds zero rather than
            // minus one. Example: old 500, new 499 counts as 500.
            if (fStats[i] - stats[i] == 1) newStats[i] = fStats[i];
            else newStats[i] = stats[i];
        }
        return getAggregateCPUUsage(newStats);
    }

    /**
     * Return the percentage of time the cpu is busy since the previous snapshot,
     * then store the given counters as the new snapshot.
     * 
     * @param stats -- index 0 indicates idle time, index 1 indicates user time, index 2 indicates system time, index 3 indicates wait time
     * 
     * @return the percentage of time the cpu is busy
     */
    public final double getAggregateCPUUsage(final long[] stats) {
        Assertion.wilyAssert(stats != null);
        for (int i = 0; i < stats.length; i++) Assertion.wilyAssert(0 <= (stats[i]));

        // Deltas since the last snapshot. Example: idle +60, user +30, system +10, wait 0 gives
        // 40/100 = 40.0.
        final long kernelUsage = stats[kSystemCpuStatIndex] - fStats[kSystemCpuStatIndex];
        final long userUsage = stats[kUserCpuStatIndex] - fStats[kUserCpuStatIndex];
        
        long sumOfCycles = 0;
        // The total covers all four counters, so wait time counts as not busy.
        for (int i = 0; i < stats.length; i++) sumOfCycles += (stats[i] - fStats[i]);
        
        double resultDouble = 0;
        final double sumOfUsage = (double) kernelUsage + userUsage;
        // With no counter change the result stays 0 and no division by zero occurs.
        if (sumOfCycles != 0) {
            resultDouble = 100.0 * (sumOfUsage / sumOfCycles);
        }
        // Stored before clamping, so the next call always measures from these counters.
        setSnapshot(stats); // update stats
        // A counter that went backwards can make the result negative; it is raised to 0.
        if (resultDouble < 0) resultDouble = 0;
        Assertion.wilyAssert(resultDouble >= 0 && resultDouble <= 100);
        return resultDouble;
    }
}
