package com.dorratra.introscope.gcmonitor.instrumentation;

import java.lang.management.MemoryUsage;

/**
 * Utility class to gather memory pool information
 * 
 * 
 */
public class GCStatsUtils
{

    /**
     * Get % memory used of a given {@link MemoryUsage}. % memory used is
     * calculated based on the max heap space if specified. If not, then it
     * calculate using the committed memory
     * 
     * @param memoryUsage
     *            Collected memory usage instance
     * @return Calculated % memory used.
     */
    public static int getPercentageOfMemoryUsed(MemoryUsage memoryUsage)
    {
        long committed = memoryUsage.getCommitted();
        long used = memoryUsage.getUsed();
        long max = memoryUsage.getMax();

        long percentageUsed = 0;

        if (max > 0)
        {
            // Integer division rounds down, so 199 used of 1000 gives 19.
            percentageUsed = (used * 100) / max;
        }
        else
        {
            percentageUsed = (used * 100) / committed;
        }

        if (percentageUsed > 100)
            percentageUsed = 100;
        else if (percentageUsed < 0)
            percentageUsed = 0;

        return (int) percentageUsed;

    }

}
