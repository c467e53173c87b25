/*
 * Publishes agent supportability metrics when the service starts and both the system and agent
 * supportability properties are true. If the metric-count property is also on, it creates a
 * fluctuating counter and registers itself on the common heartbeat to copy the live metric count
 * into that counter. In the same case it adds an hourly task that logs the count. Whenever
 * supportability is on, it also publishes a constant string metric with the release and build.
 * startService must run first, because it sets the agent and counter that the callbacks read.
 */
package com.dorratra.introscope.agent.ext.agentstats;

import com.dorratra.introscope.agent.AgentNotAvailableException;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.introscope.agent.stat.IIntegerFluctuatingCounterDataAccumulator;
import com.dorratra.introscope.ext.dumpproperties.KProperties;
import com.dorratra.introscope.install.IntroscopeVersion;
import com.dorratra.util.heartbeat.ITimestampedRunnable;

import java.util.Map;

public class AgentStats implements IAgentService, ITimestampedRunnable {

    public static final String AgentStats = "Agent Stats";
    private IAgent agent;
    private IIntegerFluctuatingCounterDataAccumulator metricCount;
    /**
     * Stays false when supportability is off, so no counter is created and neither heartbeat task
     * is added.
     */
    private boolean turnOnMetricCount = false;

    public int IAgentService_getServiceVersion() {
        return 2;
    }

    public void IAgentService_startService(IAgent anAgent, Map properties) throws Exception {
        agent = anAgent;
        if (KProperties.propertyIsTrue(KProperties.kIntroscopeSupportabilityProperty, agent.IAgent_getIndexedProperties())) {
            turnOnMetricCount = agent.IAgent_getIndexedProperties().safeGetBooleanProperty(KProperties.kAgentMetricCountProperty, false, agent.IAgent_getModuleFeedback(), agent.IAgent_getStringLocalizer());
            if (turnOnMetricCount) {
                // The metric name resolves to "Agent Stats:Metric Count", and this is the only
                // branch that assigns metricCount.
                metricCount = agent.IAgent_getDataAccumulatorFactory().safeGetIntegerFluctuatingCounterDataAccumulator(AgentStats + ":Metric Count");
                agent.IAgent_getCommonHeartbeat().addBehavior(this, AgentStats, true, 15000L, true);
                // This task's period is 1000l * 60 * 60 = 3,600,000 ms, which is one hour.
                agent.IAgent_getCommonHeartbeat().addBehavior(new ITimestampedRunnable() {
                    public void ITimestampedRunnable_execute(long nowInMillis) {
                        try {
                            // The count is read through the agent field, but logging goes through
                            // AgentShim, whose AgentNotAvailableException is caught and reported
                            // rather than thrown.
                            AgentShim.getAgent().IAgent_getModuleFeedback().info("Number of current, live metrics=" + getCurrentNumberOfMetrics());
                        }
                        catch (AgentNotAvailableException e) {
                            AgentShim.handleError("Agent doesn't exist" , e);
                        }
                    }
                }, AgentStats, true, 1000l * 60 * 60, false); // every hour
            }
            else {
                agent.IAgent_getModuleFeedback().info("The supportability metric -> Metric Count will not be reported since " + KProperties.kAgentMetricCountProperty + " is set to false");
            }

            IntroscopeVersion agentVersion = new IntroscopeVersion(agent.IAgent_getStringLocalizer());
            String buildAndRelease = agentVersion.IVersion_getReleaseAndBuildString(agent.IAgent_getStringLocalizer());
            agent.IAgent_getDataAccumulatorFactory().safeGetStringConstantDataAccumulator(AgentStats + ":Build and Release", buildAndRelease);
        }
    }

    /**
     * report a supportability metric every 15 seconds
     */
    public void ITimestampedRunnable_execute(long nowInMillis) {
        // metricCount is assigned before this runnable is registered, in the same branch, so it is
        // set whenever the heartbeat calls this.
        int count = getCurrentNumberOfMetrics();
        metricCount.IIntegerCounterDataAccumulator_setValue(count);
    }

    /**
     * get the number of metrics
     */
    int getCurrentNumberOfMetrics() {
        return agent.IAgent_getMetricRecordingAdministrator().getMetricCount();
    }
}
