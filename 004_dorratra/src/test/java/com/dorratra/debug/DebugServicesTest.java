/*
 * Builds the default debug services from properties that enable both profilers under the "dbg"
 * prefix, in a VM that no profiling agent instruments, and checks the logged warning and the
 * fallback objects it returns instead.
 */
package com.dorratra.debug;

import static org.junit.Assert.*;

import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.properties.IndexedProperties;

import org.junit.Test;

/** Debug services fall back to no-op profilers when no JProbe agent instruments the VM. */
public class DebugServicesTest {
    @Test
    public void profilersWithoutJProbeWarnAndDoNothing() {
        RecordingFeedback feedback = new RecordingFeedback();
        IndexedProperties props = new IndexedProperties();
        props.setProperty("dbg.profiler.performance.enable", "true");
        props.setProperty("dbg.profiler.heap.enable", "true");
        DefaultDebugServices services = new DefaultDebugServices(feedback, props, "dbg");
        assertTrue(feedback.all(), feedback.all().contains("WARN JProbe Heap API loaded, but VM is not instrumented by JProbe."));
        // Even with both profilers enabled, starting a recording returns false and the heap
        // profiler never reports recording, yet a leak hunter is still returned.
        assertFalse(services.IDebugServices_getPerformanceProfiler().IProfiler_startRecording());
        assertFalse(services.IDebugServices_getHeapProfiler().IProfiler_isCurrentlyRecording());
        assertNotNull(services.IDebugServices_getLeakHunter());
    }
}
