// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.service;

import com.dorratra.introscope.agent.trace.ICpuUsageReporter;

/** Holds what services hand to the runtime, such as the thread CPU reporter (null: none). */
public class ServiceAdministrator {
    private volatile ICpuUsageReporter fCpuUsageReporter;

    public void setCpuUsageReporter(ICpuUsageReporter reporter) { fCpuUsageReporter = reporter; }

    public ICpuUsageReporter getCpuUsageReporter() { return fCpuUsageReporter; }
}
