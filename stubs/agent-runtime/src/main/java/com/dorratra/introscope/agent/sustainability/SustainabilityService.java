// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.sustainability;

import com.dorratra.introscope.agent.AgentShim;

/** The agent's own health metrics: written to the agent log. */
public class SustainabilityService {
    private static final SustainabilityService sInstance = new SustainabilityService();

    public static SustainabilityService getSustainabilityServiceInstance() { return sInstance; }

    public void reportSOAPExceptionsAnalyzedCount(int count) {
        try {
            AgentShim.getAgent().IAgent_getModuleFeedback().info("Sustainability metric SOAP Exceptions Analyzed = " + count);
        } catch (Exception e) {
            AgentShim.handleError("metric not reported", e);
        }
    }

    public void setOptionalExtensionsDeploymentStatus(int status) { report("Optional Extensions Deployment Status", status); }
    public void setOptionalExtensionsLastDeploymentCycleTime(long millis) { report("Optional Extensions Last Deployment Cycle Time (ms)", millis); }
    public void setOptionalExtensionsDeploymentCount(long count) { report("Optional Extensions Deployment Count", count); }
    public void setOptionalExtensionsSuccessfulDeploymentCount(long count) { report("Optional Extensions Successful Deployment Count", count); }
    public void setOptionalExtensionsFailedDeploymentCount(long count) { report("Optional Extensions Failed Deployment Count", count); }
    public void setOptionalExtensionsTotalMetricCount(long count) { report("Optional Extensions Total Count", count); }
    public void setOptionalExtensionsLoadedMetricCount(int count) { report("Optional Extensions Loaded PBD Count", count); }
    public void setOptionalExtensionsFailedMetricCount(int count) { report("Optional Extensions Failed Count", count); }

    /** The feature-control metrics come from features.json, which the stand-in does not read. */
    public void setFeatureControlGenericMetrics() { }

    private void report(String name, long value) {
        try {
            AgentShim.getAgent().IAgent_getModuleFeedback().debug("Sustainability metric " + name + " = " + value);
        } catch (Exception e) {
            AgentShim.handleError("metric not reported", e);
        }
    }
}
