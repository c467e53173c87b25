/*
 * Starts the platform monitors by building a PlatformStatisticsHandler. When the agent has a
 * service administrator and the handler has platform statistics, those statistics are installed as
 * the thread CPU usage reporter if they support CPU usage; otherwise the reporter is set to null.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.introscope.agent.service.ServiceAdministrator;
import com.dorratra.introscope.agent.trace.ICpuUsageReporter;

import java.util.Map;

public final class PlatformMonitorsService implements IAgentService {
    public final int IAgentService_getServiceVersion() {
        // increment this when you make changes to your implementation that require a restart (e.g. changing a metric name).
        return 2;
    }
    
    public final void IAgentService_startService(IAgent agent, Map serviceProperties) throws Exception {
        // The handler is built outside the try, so an exception from its constructor propagates to
        // the caller, while failures during reporter setup are only logged.
        PlatformStatisticsHandler psh = new PlatformStatisticsHandler(agent, serviceProperties);
        try {
            // give the service administrator a thread CPU recorder that uses the platform statistics.
            ServiceAdministrator serviceAdministrator = agent.IAgent_getServiceAdministrator();
            if (serviceAdministrator != null) {
                ICpuUsageReporter result = psh.getPlatformStatistics();
                if (result != null) {
                    if (result.ICpuUsageReporter_isCpuUsageSupported()) {
                        agent.IAgent_getModuleFeedback().debug("Thread-level CPU usage stats are enabled.");
                        serviceAdministrator.setCpuUsageReporter(psh.getPlatformStatistics());
                    } else {
                        agent.IAgent_getModuleFeedback().debug("Thread-level CPU usage stats are not enabled.");
                        serviceAdministrator.setCpuUsageReporter(null);
                    }
                }
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            // Logging is wrapped a second time so that a failure while reporting the error cannot
            // escape the start method. ThreadDeath is still rethrown.
            try {
                agent.IAgent_getModuleFeedback().error(t);
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t1) {
                // nothing
            }
        }
    }
}
