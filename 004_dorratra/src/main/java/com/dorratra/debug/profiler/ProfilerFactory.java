/*
 * Chooses the performance and heap profilers from properties. A disabled flag or an unsupported
 * type gives a no-op implementation. The type jprobe, which is also the default, builds a JProbe
 * wrapper. A construction failure of any kind is logged and replaced by the same no-op, so callers
 * always receive a non-null object.
 */
package com.dorratra.debug.profiler;

import com.dorratra.debug.KDebugConstants;
import com.dorratra.debug.profiler.jprobe.JProbeHeapProfilerWrapper;
import com.dorratra.debug.profiler.jprobe.JProbePerformanceProfilerWrapper;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

public class ProfilerFactory {

	/**
	 * One class serves both interfaces; each call does nothing and returns false.
	 */
	private static class DevNullProfilerAPIWrapper implements IProfiler, IHeapProfiler {
		public boolean IHeapProfiler_setCheckpoint() { return false; }

		public boolean IHeapProfiler_clearCheckpoint() { return false; }

		public boolean IProfiler_startRecording() { return false; }

		public boolean IProfiler_stopRecording() { return false; }

		public boolean IProfiler_isCurrentlyRecording() { return false; }

		public boolean IProfiler_clear() { return false; }

		public boolean IProfiler_saveSnapshot(String filename) { return false; }
	}

	/**
	 * Any Throwable from the wrapper constructor is reported as a warning plus the error itself,
	 * and the no-op takes its place.
	 */
	public static IProfiler newJProbePerformanceProfilerInstance(IModuleFeedbackChannel feedback) {
		IProfiler result = null;
		try {
			result = new JProbePerformanceProfilerWrapper( feedback );
		}
		catch( Throwable t ) {
			feedback.warn( "could not load the JProbe Performance API wrapper" );
			feedback.error( t );
			result = new DevNullProfilerAPIWrapper();
		}
		return result;
	}

	public static IProfiler newPerformanceProfilerInstanceFromProperties(IModuleFeedbackChannel feedback, IndexedProperties properties, String keyPrefix) {
		IProfiler result;
		boolean enabled = properties.getBooleanProperty(keyPrefix + ".profiler.performance.enable");
		if (!enabled) {
			result = new DevNullProfilerAPIWrapper();
		} else {
			// The type defaults to jprobe, so enabling the profiler without naming a type selects
			// JProbe; the match ignores case, so JPROBE selects it too.
			String which = properties.getProperty(keyPrefix + ".profiler.performance.type", KDebugConstants.kPerformanceProfilerJProbeValue);
			if (which.equalsIgnoreCase(KDebugConstants.kPerformanceProfilerJProbeValue)) {
				result = ProfilerFactory.newJProbePerformanceProfilerInstance(feedback);
			} else {
				// Any other type is reported and ignored rather than thrown.
				feedback.warn("ignoring performance profiler request for unsupported profiler type of " + which);
				result = new DevNullProfilerAPIWrapper();
			}
		}

		return result;
	}

	/**
	 * Handles failures the same way as the performance variant, but builds the heap wrapper.
	 */
	public static IHeapProfiler newJProbeHeapProfilerInstance(IModuleFeedbackChannel feedback) {
		IHeapProfiler result = null;
		try {
			result = new JProbeHeapProfilerWrapper( feedback );
		}
		catch( Throwable t ) {
			feedback.warn( "could not load the JProbe Heap API wrapper" );
			feedback.error( t );
			result = new DevNullProfilerAPIWrapper();
		}
		return result;
	}

	/**
	 * Mirrors the performance variant, using the heap enable and type keys.
	 */
	public static IHeapProfiler newHeapProfilerInstanceFromProperties(IModuleFeedbackChannel feedback, IndexedProperties properties, String keyPrefix) {
		IHeapProfiler result;
		boolean enabled = properties.getBooleanProperty(keyPrefix + ".profiler.heap.enable");
		if (!enabled) {
			result = new DevNullProfilerAPIWrapper();
		} else {
			String which = properties.getProperty(keyPrefix + ".profiler.heap.type", KDebugConstants.kHeapProfilerJProbeValue);
			if (which.equalsIgnoreCase(KDebugConstants.kHeapProfilerJProbeValue)) {
				result = ProfilerFactory.newJProbeHeapProfilerInstance(feedback);
			} else {
				feedback.warn("ignoring heap profiler request for unsupported profiler type of " + which);
				result = new DevNullProfilerAPIWrapper();
			}
		}

		return result;
	}

}
