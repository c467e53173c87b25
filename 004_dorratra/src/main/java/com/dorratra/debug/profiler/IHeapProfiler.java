/*
 * Adds calls to set and clear a heap checkpoint to the profiler contract, and each returns a
 * boolean.
 */
package com.dorratra.debug.profiler;

public interface IHeapProfiler extends IProfiler {
   boolean IHeapProfiler_setCheckpoint();

   boolean IHeapProfiler_clearCheckpoint();
}
