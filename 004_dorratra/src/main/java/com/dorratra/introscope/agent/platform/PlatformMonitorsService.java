/*
 * Agent service that starts platform monitoring. It builds a PlatformStatisticsHandler and
 * registers its statistics as the CPU usage reporter when thread-level CPU usage is supported.
 * Otherwise it clears the reporter. A failure while building the handler propagates to the caller.
 * Failures during registration are logged and swallowed, except ThreadDeath.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.introscope.agent.service.ServiceAdministrator;
import com.dorratra.introscope.agent.trace.ICpuUsageReporter;

import java.util.Map;

public final class PlatformMonitorsService
    implements
        IAgentService
{

    public final int IAgentService_getServiceVersion()
    {
        return 2;
    }

    public final void IAgentService_startService(IAgent agent, Map properties)
        throws
            Exception
    {
        // Handler construction is outside the try block, so its exceptions leave startService.
        PlatformStatisticsHandler handler = new PlatformStatisticsHandler(agent, properties);
        try
        {
            ServiceAdministrator extAdmin = agent.IAgent_getServiceAdministrator();
            if (extAdmin != null)
            {
                ICpuUsageReporter reporter = handler.getPlatformStatistics();
                // A null reporter leaves the administrator's reporter unchanged.
                if (reporter != null)
                    if (reporter.ICpuUsageReporter_isCpuUsageSupported())
                    {
                        agent.IAgent_getModuleFeedback().debug("Thread-level CPU usage stats are enabled.");
                        extAdmin.setCpuUsageReporter(handler.getPlatformStatistics());
                    } else
                    {
                        agent.IAgent_getModuleFeedback().debug("Thread-level CPU usage stats are not enabled.");
                        extAdmin.setCpuUsageReporter(null);
                    }
            }
        }
        catch (ThreadDeath td)
        {
            throw td;
        }
        catch (Throwable t)
        {
            try
            {
                // If logging itself fails, that failure is ignored so the service start still
                // returns.
                agent.IAgent_getModuleFeedback().error(t);
            }
            catch (ThreadDeath t2)
            {
                throw t2;
            }
            catch (Throwable throwable)
            {
            }
        }
    }
}
