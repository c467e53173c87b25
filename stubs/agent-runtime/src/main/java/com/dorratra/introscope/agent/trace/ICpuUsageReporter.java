// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

import com.dorratra.introscope.agent.InformationNotAvailableException;

/** Reports the CPU time used by the current thread. */
public interface ICpuUsageReporter {
    long ICpuUsageReporter_getCpuUsage() throws InformationNotAvailableException;
    boolean ICpuUsageReporter_isCpuUsageSupported();
}
