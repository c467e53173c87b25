// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.blamestackfeature;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import com.dorratra.introscope.agent.AgentShim;

/** A thread's blame stack: blame points push and pop entries, and the registered features hear of it. */
public class BlameStackFeatureBlameStack {
    private static final ThreadLocal<BlameStackFeatureBlameStack> sCurrent = new ThreadLocal<>();
    private final Deque<BlameStackFeatureStackEntry> fEntries = new ArrayDeque<>();
    private final List<IBlameStackFeature> fFeatures = new ArrayList<>();
    private int fFactoryCount;

    public static BlameStackFeatureBlameStack current() {
        BlameStackFeatureBlameStack stack = sCurrent.get();
        if (stack == null) {
            stack = new BlameStackFeatureBlameStack();
            sCurrent.set(stack);
        }
        List<IBlameStackFeatureFactory> factories = BlameStackFeatureAdministrator.getFactories();
        while (stack.fFactoryCount < factories.size()) {
            stack.fFeatures.add(factories.get(stack.fFactoryCount++).newFeature(stack));
        }
        return stack;
    }

    public boolean IBlameStack_isEmpty() { return fEntries.isEmpty(); }

    public BlameStackFeatureStackEntry push(String component) {
        BlameStackFeatureStackEntry entry = new BlameStackFeatureStackEntry(component);
        for (IBlameStackFeature feature : fFeatures) {
            feature.onBeforePush(entry);
        }
        fEntries.push(entry);
        return entry;
    }

    public void pop() {
        if (fEntries.isEmpty()) {
            return;
        }
        BlameStackFeatureStackEntry popped = fEntries.pop();
        for (IBlameStackFeature feature : fFeatures) {
            feature.onAfterPop(popped, fEntries.peek());
        }
    }

    public void makeAndSendSnapshot(BlameStackFeatureStackEntry entry, Map parameters) {
        try {
            AgentShim.getAgent().IAgent_getModuleFeedback().info("Transaction trace snapshot sent for " + entry
                + " " + parameters + " extra parameters "
                + AgentShim.getAgent().IAgent_getComponentTracer().getExtraParameters());
        } catch (Exception e) {
            AgentShim.handleError("snapshot not sent", e);
        }
    }
}
