// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

import com.dorratra.introscope.agent.IAgent;

/** The runtime's cache of deep-traced transactions. */
public class HighPerformanceTransactionCache {

    private static volatile HighPerformanceTransactionCache sInstance;
    private static volatile Runnable sDownStreamListenerWorker;

    private final IAgent fAgent;

    public HighPerformanceTransactionCache(IAgent agent) {
        fAgent = agent;
    }

    public static void setInstance(HighPerformanceTransactionCache cache) {
        sInstance = cache;
    }

    public static void setDownStreamListenerWorker(Runnable worker) {
        sDownStreamListenerWorker = worker;
    }
}
