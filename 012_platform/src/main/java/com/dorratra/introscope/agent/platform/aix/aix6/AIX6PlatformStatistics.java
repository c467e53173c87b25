/*
 * Adapts the shared AIX statistics base to AIX 6: it passes the base a fixed native library file
 * name, builds an AIX 6 back end, and routes per-thread CPU queries to that back end's native
 * calls. Construction runs in a set order: base setup, back end creation, a single read of the
 * thread CPU timing flag, then default stat registration. Only OS versions starting with "6." pass
 * the version check, apart from null.
 */
package com.dorratra.introscope.agent.platform.aix.aix6;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.InformationNotAvailableException;
import com.dorratra.introscope.agent.platform.PlatformLibraryException;
import com.dorratra.introscope.agent.platform.aix.AIXPlatformStatistics;
import com.dorratra.introscope.agent.platform.aix.AIXPlatformStatisticsBackEnd;

public final class AIX6PlatformStatistics extends AIXPlatformStatistics
{
    private static final String kSupportedVersions[] = { "6."};
    private final AIX6PlatformStatisticsBackEnd fBackEnd;
    private final boolean fThreadCPUStatsEnabled;

	public AIX6PlatformStatistics(String name, IAgent agent) throws PlatformLibraryException
	{
		super(name, agent, "libIntroscopeAIX61PSeries64Stats.so");
        fBackEnd = new AIX6PlatformStatisticsBackEnd(IPlatformStatistics_getName());
        // Cached at construction. ICpuUsageReporter_getCpuUsage tests this field, whereas
        // ICpuUsageReporter_isCpuUsageSupported re-queries the native side each time.
        fThreadCPUStatsEnabled = fBackEnd.isThreadCpuTimeEnabled();
		registerDefaultStats();
	}

    protected String[] getSupportedVersions()
    {
        return kSupportedVersions;
    }
    
    protected boolean checkSupportedVersion(String _osName, String _osVersion)
    {
        // A null version counts as supported. Otherwise "6.1" matches the "6." prefix, while "5.3"
        // and a bare "6" do not.
        if (_osVersion == null) 
        {
            return true;
        }
        String[] supportedVersions = getSupportedVersions();
        for (int i = 0; i < supportedVersions.length; ++i)
        {
            if (_osVersion.startsWith(supportedVersions[i]))
            {
                return true;
            }
        }
        return false;
    }
    
    protected void terminate() throws PlatformLibraryException
    {
    }

    protected AIXPlatformStatisticsBackEnd getBackEnd() {
        return fBackEnd;
    }
    
    public boolean ICpuUsageReporter_isCpuUsageSupported()
    {
        return fBackEnd.isThreadCpuTimeEnabled();
    }
    
    public long ICpuUsageReporter_getCpuUsage() throws InformationNotAvailableException
    {
        if (fThreadCPUStatsEnabled)
        {
            return fBackEnd.getThreadCpuTime();
        }
        else
        {
            // When the flag was false at construction, no CPU figure is produced and the caller
            // receives this exception instead.
            throw new InformationNotAvailableException();
        }
    }
    


}
