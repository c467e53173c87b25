package com.dorratra.introscope.agent.intelligent.entrypoint;

import com.dorratra.introscope.agent.IAgent;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Holds the agent and the boundary detection scheduler for run-time anomaly detection of entry
 * points.
 */
public class EntryPointRTAnomalyDetector {

    /**
     * Volatile so values set on one thread are seen on others; a later call replaces the earlier
     * value.
     */
    private static volatile IAgent agent;

    private static volatile ScheduledExecutorService scheduler;

    public static void initializeHelper(IAgent iAgent) {
        agent = iAgent;
    }

    public static void setScheduler(ScheduledExecutorService executor) {
        scheduler = executor;
    }
}
