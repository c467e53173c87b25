/*
 * AIX 4 statistics source that loads the AIX 4 native library through the superclass and supplies
 * its own back end. It accepts a platform version that is absent or starts with "4.". The
 * constructor calls registerDefaultStats at once, and that call reads CPU data through getBackEnd.
 * This works because the back end field initializer runs after super returns and before the
 * constructor body.
 */
package com.dorratra.introscope.agent.platform.aix.aix4;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.platform.PlatformLibraryException;
import com.dorratra.introscope.agent.platform.aix.AIXPlatformStatistics;
import com.dorratra.introscope.agent.platform.aix.AIXPlatformStatisticsBackEnd;

public final class AIX4PlatformStatistics extends AIXPlatformStatistics {

    private final static String[] kSupportedVersions = {
        "4."
    };

    //NOTE DO NOT HIDE RESULT OF CALLING THIS!!! CURRENT CALCULATORS ASSUME THIS IS A DUMB BACKEND
    private final AIX4PlatformStatisticsBackEnd fBackEnd = new AIX4PlatformStatisticsBackEnd(IPlatformStatistics_getName());

    public AIX4PlatformStatistics(String name, IAgent agent) throws PlatformLibraryException {
        super(name, agent, "libIntroscopeAIX4Stats.so");
        registerDefaultStats();
    }

    protected String[] getSupportedVersions() {
         return kSupportedVersions;
     }

    protected boolean checkSupportedVersion(String name, String version) {

    //Assume supported if no version info
    if (version == null) return true;

    String[] supportedVersions = getSupportedVersions();

    for (int i = 0; i < supportedVersions.length; ++i) {
            // This is a prefix match, so "4.3.3" is accepted and "5.1" is not.
            if (version.startsWith(supportedVersions[i])) return true;
        }

    return false;
    }

    protected void terminate() throws PlatformLibraryException {
    }

    protected AIXPlatformStatisticsBackEnd getBackEnd(){
        return fBackEnd;
    }
}
