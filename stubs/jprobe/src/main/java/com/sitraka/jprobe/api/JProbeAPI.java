// Stand-in for the JProbe profiler API (not served anywhere reachable). No JProbe agent is in this VM,
// so it reports "not running" and every recording call fails (returns false).
package com.sitraka.jprobe.api;

public class JProbeAPI
{
    protected JProbeAPI()
    {
    }

    public boolean isRunning()
    {
        return false;
    }

    public boolean pauseRecording()
    {
        return false;
    }

    public boolean resumeRecording()
    {
        return false;
    }

    public boolean isRecording()
    {
        return false;
    }

    public boolean clear()
    {
        return false;
    }

    public boolean save(String fileName)
    {
        return false;
    }
}
