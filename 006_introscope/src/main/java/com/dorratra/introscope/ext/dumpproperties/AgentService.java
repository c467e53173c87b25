/*
 * When supportability is enabled, logs every system property and every agent property in one
 * merged, key-sorted list, using the dump helpers inherited from Service.
 */
package com.dorratra.introscope.ext.dumpproperties;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.util.properties.IndexedProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AgentService extends Service implements IAgentService {

    public int IAgentService_getServiceVersion() {
        return 2;
    }

    public void IAgentService_startService(IAgent agent, Map parms) throws Exception {
        if (KProperties.propertyIsTrue(KProperties.kIntroscopeSupportabilityProperty, agent.IAgent_getIndexedProperties())) {
            // log must be assigned before dumpProperties, because that method builds its Feedback
            // from it.
            log = agent.IAgent_getModuleFeedback();
            Map props = new HashMap();
            // Both sources are cloned so the dump reads a snapshot instead of the live tables.
            Properties sys = (Properties)System.getProperties().clone();
            IndexedProperties idx = (IndexedProperties)agent.IAgent_getIndexedProperties().clone();
            props.putAll(sys);
            props.putAll(idx); // for duplicate keys the cloned idx overrides the system properties
            dumpProperties(props);
        }
    }
}
