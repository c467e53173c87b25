/*
 * Exposes JProbe's performance API through the base wrapper's recording operations. The singleton
 * is cached in a field, and construction logs whether the VM is instrumented and which class
 * implements the API.
 */
package com.dorratra.debug.profiler.jprobe;

import com.sitraka.jprobe.api.JProbeAPI;
import com.sitraka.jprobe.profiler.api.JPPerformanceAPI;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

public class JProbePerformanceProfilerWrapper
    extends
        AJProbeProfilerWrapper
{

    public JProbePerformanceProfilerWrapper(com.dorratra.util.feedback.IModuleFeedbackChannel feedback)
    {
        // Field initializers run before the constructor body, so fPerformanceAPI is already
        // assigned here.
        if (fPerformanceAPI.isRunning())
            feedback.info("JProbe Performance API loaded and working.");
        else
            feedback.warn("JProbe Performance API loaded, but VM is not instrumented by JProbe.");
        feedback.info("performance API class: " + fPerformanceAPI.getClass().getName());
    }


    protected JProbeAPI getJProbeAPI()
    {
        return fPerformanceAPI;
    }

    private JPPerformanceAPI fPerformanceAPI = JPPerformanceAPI.getInstance();
}
