// Stand-in for the Agent Manager's remote property service interface (the Agent Manager is not in this code): called members only.
package com.ca.apm.agentmgr.common;

import java.util.Map;
import com.ca.apm.agentmgr.core.result.PropertyAgentMgrResult;
import com.dorratra.isengard.messageprimitives.ConnectionException;

public interface IAgentPropertyService {
    Map getProperties() throws ConnectionException;
    String getProperty(String name) throws ConnectionException;
    PropertyAgentMgrResult changeProperty(String name, String value) throws ConnectionException;
}
