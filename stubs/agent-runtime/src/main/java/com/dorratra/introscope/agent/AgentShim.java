// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent;

/** Hands out the running agent; the runtime registers it with setAgent when it creates it. */
public class AgentShim {
    private static final AgentShim sShim = new AgentShim();
    private static volatile IAgent sAgent;

    public static void setAgent(IAgent agent) {
        sAgent = agent;
        com.dorratra.introscope.agent.errors.Log.out = agent.IAgent_getModuleFeedback();
    }

    public static AgentShim getAgentShim() { return sShim; }

    public IAgent IAgentShim_getAgent() throws AgentNotAvailableException { return getAgent(); }

    public static IAgent getAgent() throws AgentNotAvailableException {
        IAgent agent = sAgent;
        if (agent == null) {
            throw new AgentNotAvailableException("The agent is not running");
        }
        return agent;
    }

    public static void handleDebug(String message, Throwable t) {
        IAgent agent = sAgent;
        if (agent != null) {
            agent.IAgent_getModuleFeedback().debug(message, t);
        }
    }

    public static void handleInfo(String message) {
        IAgent agent = sAgent;
        if (agent != null) {
            agent.IAgent_getModuleFeedback().info(message);
        }
    }

    public static void handleError(String message, Throwable t) {
        IAgent agent = sAgent;
        if (agent != null) {
            agent.IAgent_getModuleFeedback().error(message, t);
        } else {
            System.err.println(message);
        }
    }
}
