/*
 * Adds nothing to the shared AIX back end: its constructor only hands the monitor name up, where
 * the native CPU prefix and index map are fetched.
 */
package com.dorratra.introscope.agent.platform.aix.aix4;

import com.dorratra.introscope.agent.platform.PlatformLibraryException;
import com.dorratra.introscope.agent.platform.aix.AIXPlatformStatisticsBackEnd;

public final class AIX4PlatformStatisticsBackEnd extends AIXPlatformStatisticsBackEnd{

    public AIX4PlatformStatisticsBackEnd(String platformMonitorName) throws PlatformLibraryException {
        super(platformMonitorName);
    }
}
