// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.feature;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.trace.ProbeInformation;
import com.dorratra.introscope.agent.trace.cas.IBlameTransactionElement;
import com.dorratra.introscope.agent.trace.cas.IRepository;
import com.dorratra.introscope.agent.trace.cas.ITransactionElement;
import com.dorratra.introscope.agent.trace.hc2.WilyTransactionElement;
import com.dorratra.introscope.spec.metric.AgentMetric;

/** Fault snapshots, decoration and fault metrics of the runtime: written to the agent log. */
public class FaultFeature {
    /** The attribute of the faults metric that each faulted blame point declared, by its component. */
    private static final Map<String, String> sFaultsAttributes = new ConcurrentHashMap<>();

    public static void constructAndSendFaultSnapshotToServer(InvocationData data, String message, IAgent agent) {
        agent.IAgent_getModuleFeedback().info("Fault snapshot sent for " + data.getComponentName() + ": " + message);
    }

    public static void decorateTransactionsWithFault(InvocationData data, String message) {
        try {
            AgentShim.getAgent().IAgent_getComponentTracer().addExtraParameter("Fault Message", InvocationData.limitSize(message));
        } catch (Exception e) {
            AgentShim.handleError("fault not recorded", e);
        }
    }

    public static void incrementFaultMetric(InvocationData data) {
        data.incrementFaultMetric();
    }

    /** The attribute of the faults metric that the component declared, else "Faults Per Interval". */
    public static String getFaultsMetricAttribute(String component) {
        String attribute = component == null ? null : sFaultsAttributes.get(component);
        return attribute == null ? "Faults Per Interval" : attribute;
    }

    public static WilyTransactionElement createFaultedBlameTransactionElement(Object key, String url, int componentId,
            boolean ignoreExceptions, ITransactionElement parent, IBlameTransactionElement mergedParent,
            IBlameTransactionElement chainStart, Map sharedElements, IRepository elapsedTime, IRepository perInterval,
            IRepository concurrency, IRepository errors, IRepository stalls, ProbeInformation info,
            AgentMetric[] faultsMetric, boolean downstreamErrors, boolean downstreamStalls, boolean downstreamFaults) {
        return createFaultedBlameTransactionElement(key, url, componentId, ignoreExceptions, parent, mergedParent, chainStart,
            sharedElements, elapsedTime, perInterval, concurrency, errors, stalls, info, faultsMetric, downstreamErrors,
            downstreamStalls, downstreamFaults, 0L);
    }

    public static WilyTransactionElement createFaultedBlameTransactionElement(Object key, String url, int componentId,
            boolean ignoreExceptions, ITransactionElement parent, IBlameTransactionElement mergedParent,
            IBlameTransactionElement chainStart, Map sharedElements, IRepository elapsedTime, IRepository perInterval,
            IRepository concurrency, IRepository errors, IRepository stalls, ProbeInformation info,
            AgentMetric[] faultsMetric, boolean downstreamErrors, boolean downstreamStalls, boolean downstreamFaults,
            long flags) {
        String name = faultsMetric[0].getName();
        sFaultsAttributes.put(url, name.substring(name.indexOf(':') + 1));
        return new WilyTransactionElement(url, faultsMetric);
    }
}
