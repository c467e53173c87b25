// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.blamestackfeature;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.dorratra.introscope.agent.IAgent;

/** Keeps the registered feature factories; each thread's blame stack asks them for its features. */
public class BlameStackFeatureAdministrator {
    private static final List<IBlameStackFeatureFactory> sFactories = new CopyOnWriteArrayList<>();
    private final IAgent fAgent;

    public BlameStackFeatureAdministrator(IAgent agent) { fAgent = agent; }

    public void addFeatureFactory(IBlameStackFeatureFactory factory) {
        sFactories.add(factory);
        fAgent.IAgent_getModuleFeedback().info("Blame stack feature factory added: " + factory.getClass().getName());
    }

    public static List<IBlameStackFeatureFactory> getFactories() { return sFactories; }
}
