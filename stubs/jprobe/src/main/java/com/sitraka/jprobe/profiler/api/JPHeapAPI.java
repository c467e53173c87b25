// Stand-in for the JProbe heap profiler API (not served anywhere reachable): without a JProbe agent
// there is no heap checkpoint to set, so the calls fail (return false).
package com.sitraka.jprobe.profiler.api;

import com.sitraka.jprobe.api.JProbeAPI;

public class JPHeapAPI extends JProbeAPI
{
    private static final JPHeapAPI sInstance = new JPHeapAPI();

    public static JPHeapAPI getInstance()
    {
        return sInstance;
    }

    public boolean setCheckpoint()
    {
        return false;
    }

    public boolean clearCheckpoint()
    {
        return false;
    }
}
