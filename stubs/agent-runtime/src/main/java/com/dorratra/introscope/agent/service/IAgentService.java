// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.service;

import java.util.Map;
import com.dorratra.introscope.agent.IAgent;

public interface IAgentService {
    int IAgentService_getServiceVersion();
    void IAgentService_startService(IAgent agent, Map attributes) throws Exception;
}
