/*
 * Adapts the JProbe profiling API to the IProfiler interface. Each IProfiler call forwards to the
 * JProbeAPI that the subclass supplies and returns that API's boolean result unchanged. Stopping
 * recording pauses it and starting recording resumes it.
 */
package com.dorratra.debug.profiler.jprobe;

import com.sitraka.jprobe.api.JProbeAPI;
import com.dorratra.debug.profiler.IProfiler;

abstract class AJProbeProfilerWrapper
    implements
        IProfiler
{

    /**
     * Called on every IProfiler operation, so a subclass must return a usable instance at any
     * point after construction.
     */
    protected abstract com.sitraka.jprobe.api.JProbeAPI getJProbeAPI();

    public boolean IProfiler_stopRecording()
    {
        return getJProbeAPI().pauseRecording();
    }

    public boolean IProfiler_startRecording()
    {
        return getJProbeAPI().resumeRecording();
    }

    public boolean IProfiler_isCurrentlyRecording()
    {
        return getJProbeAPI().isRecording();
    }

    public boolean IProfiler_clear()
    {
        return getJProbeAPI().clear();
    }

    public boolean IProfiler_saveSnapshot(String fileName)
    {
        return getJProbeAPI().save(fileName);
    }
}
