// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.blame;

import java.util.HashMap;
import java.util.Map;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.InvocationData;
import com.dorratra.introscope.agent.transactiontrace.SharedCrossProcessData;
import com.dorratra.introscope.stat.blame.BlameStackSnapshot;

/** The agent's component tracer: per-thread components and their extra parameters, written to the log. */
public class ComponentTracer {
    private final IAgent fAgent;
    private final ThreadLocal<Map<String, String>> fExtra = ThreadLocal.withInitial(HashMap::new);
    private final ThreadLocal<SharedCrossProcessData> fCrossProcess = ThreadLocal.withInitial(SharedCrossProcessData::new);

    public ComponentTracer(IAgent agent) { fAgent = agent; }

    public void addComponent(String component) {
        fAgent.IAgent_getModuleFeedback().info("Component started: " + component);
    }

    public void addComponent(String component, InvocationData data) {
        addComponent(component);
    }

    public void removeComponent(String component) {
        fAgent.IAgent_getModuleFeedback().info("Component finished: " + component + " extra parameters " + fExtra.get());
        fExtra.get().clear();
    }

    public void addExtraParameter(String name, String value) {
        fExtra.get().put(name, value);
        fAgent.IAgent_getModuleFeedback().info("Extra parameter " + name + "=" + value);
    }

    public Map<String, String> getExtraParameters() { return fExtra.get(); }

    public SharedCrossProcessData getCrossProcessDataCache() { return fCrossProcess.get(); }

    public BlameStackSnapshot getSnapshot(String component) { return BlameStackSnapshot.kEmptyBlameStackSnapshot; }

    /** The stand-in runs the current agent configuration, never the old one. */
    public boolean isAgentOldMode() { return false; }
    public void noteBoundaryError() {
        fAgent.IAgent_getModuleFeedback().info("Boundary error noted");
    }

    public void setComponentMetricPropagateFlag(String component, int flag) {
        fAgent.IAgent_getModuleFeedback().debug("Propagate flag " + flag + " for " + component);
    }
}
