// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.feature;

import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;

/** Error snapshots, trace decoration and error metrics of the runtime: written to the agent log. */
public class ErrorFeature {
    /** Sends thread stack snapshots; null while no server takes them. */
    public static volatile IThreadStackSnapshotHelper sThreadStackHelper;
    public static void constructAndSendErrorSnapshotToServer(InvocationData data, String message, IAgent agent) {
        agent.IAgent_getModuleFeedback().info("Error snapshot sent for " + data.getComponentName() + ": " + message);
    }

    public static void decorateTransactionsWithError(InvocationData data, String message) {
        try {
            AgentShim.getAgent().IAgent_getComponentTracer().addExtraParameter("Error Message", InvocationData.limitSize(message));
        } catch (Exception e) {
            AgentShim.handleError("error not recorded", e);
        }
    }

    public static boolean evalErrorQualificationForCurrTxn(IAgent agent, Throwable t, String message) {
        return t != null || message != null;
    }

    public static void incrementErrorMetric(InvocationData data) {
        data.incrementErrorMetric();
    }
}
