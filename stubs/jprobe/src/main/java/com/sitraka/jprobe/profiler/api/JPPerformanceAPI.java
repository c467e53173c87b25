// Stand-in for the JProbe performance profiler API (not served anywhere reachable).
package com.sitraka.jprobe.profiler.api;

import com.sitraka.jprobe.api.JProbeAPI;

public class JPPerformanceAPI extends JProbeAPI
{
    private static final JPPerformanceAPI sInstance = new JPPerformanceAPI();

    public static JPPerformanceAPI getInstance()
    {
        return sInstance;
    }
}
