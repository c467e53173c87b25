// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.hc2;

import java.util.concurrent.ConcurrentHashMap;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.util.task.AsynchExecutionQueue;
import com.dorratra.util.task.IExecutionQueue;
import com.dorratra.introscope.agent.trace.cas.AAgentMetricArray;
import com.dorratra.introscope.agent.trace.cas.IRepository;
import com.dorratra.introscope.agent.trace.cas.SharedDataStructure2;

/** The agent's transaction structure: global gatherers by metric. */
public class WilyTransactionStructure {
    private static final WilyTransactionStructure sInstance = new WilyTransactionStructure();
    private static final ConcurrentHashMap<AAgentMetricArray, IRepository> sGatherers = new ConcurrentHashMap<>();

    public static WilyTransactionStructure getInstance() { return sInstance; }

    private IExecutionQueue fQueue;

    public void ageAllImmediately() {
        AgentShim.handleInfo("Transaction structure aged");
    }

    /** Runs queued work one item at a time on its own daemon thread. */
    public synchronized IExecutionQueue getTransactionStructureQueue() {
        if (fQueue == null) {
            fQueue = new AsynchExecutionQueue("Transaction Structure Queue");
        }
        return fQueue;
    }

    /** Returns the gatherer already kept for these metrics, or null after keeping this one. */
    public static IRepository putIntoGlobalGathererIfAbsent(AAgentMetricArray metrics, IRepository repository) {
        IRepository kept = sGatherers.putIfAbsent(metrics, repository);
        if (kept == null && repository instanceof SharedDataStructure2) {
            ((SharedDataStructure2) repository).setMetrics(metrics);
        }
        return kept;
    }
}
