package com.dorratra.debug.profiler;

/**
* Common Performance and Heap profiler definitions.
*/
public interface IProfiler {
	/**
	 * Every operation returns false from the do-nothing implementation, so false can mean disabled
	 * or failed.
	 */
	boolean IProfiler_startRecording();

	boolean IProfiler_stopRecording();

	boolean IProfiler_isCurrentlyRecording();

	boolean IProfiler_clear();

	boolean IProfiler_saveSnapshot(String filename);
}
