// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.service;

import java.util.Map;
import com.dorratra.introscope.agent.IAgent;

/** A named service: start logs its name and runs doStartService. */
public abstract class ASimpleService implements IAgentService {
    private final String fName;

    public ASimpleService(String name) { fName = name; }

    public int IAgentService_getServiceVersion() { return 1; }

    public void IAgentService_startService(IAgent agent, Map attributes) throws Exception {
        agent.IAgent_getModuleFeedback().info("Starting service " + fName);
        doStartService(agent, attributes);
    }

    protected abstract void doStartService(IAgent agent, Map attributes) throws Exception;
}
