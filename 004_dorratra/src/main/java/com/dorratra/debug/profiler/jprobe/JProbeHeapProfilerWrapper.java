/*
 * Exposes JProbe's heap API as an IHeapProfiler, with checkpoint control on top of the shared
 * recording operations. The heap API singleton is fetched once per wrapper and also serves as the
 * JProbeAPI for the base class. Construction reports through the feedback channel whether the VM
 * is actually instrumented.
 */
package com.dorratra.debug.profiler.jprobe;

import com.sitraka.jprobe.api.JProbeAPI;
import com.sitraka.jprobe.profiler.api.JPHeapAPI;
import com.dorratra.debug.profiler.IHeapProfiler;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

public class JProbeHeapProfilerWrapper
    extends
        AJProbeProfilerWrapper
    implements
        IHeapProfiler
{

    public JProbeHeapProfilerWrapper(com.dorratra.util.feedback.IModuleFeedbackChannel feedback)
    {
        // fHeapAPI is set by its field initializer, which runs before this constructor body, so it
        // is already non-null here even though it is declared at the end of the class.
        if (fHeapAPI.isRunning())
            feedback.info("JProbe Heap API loaded and working.");
        else
            feedback.warn("JProbe Heap API loaded, but VM is not instrumented by JProbe.");
    }

    private JPHeapAPI getJProbeHeapAPI()
    {
        return fHeapAPI;
    }

    protected JProbeAPI getJProbeAPI()
    {
        return getJProbeHeapAPI();
    }


    public boolean IHeapProfiler_setCheckpoint()
    {
        return getJProbeHeapAPI().setCheckpoint();
    }

    public boolean IHeapProfiler_clearCheckpoint()
    {
        return getJProbeHeapAPI().clearCheckpoint();
    }

    private JPHeapAPI fHeapAPI = JPHeapAPI.getInstance();
}
