/*
 * Declares accessors for the three debug tools: a performance profiler, a heap profiler and a leak
 * hunter.
 */
package com.dorratra.debug;

import com.dorratra.debug.leakhunter.ILeakHunter;
import com.dorratra.debug.profiler.IHeapProfiler;
import com.dorratra.debug.profiler.IProfiler;

public interface IDebugServices {

   IProfiler IDebugServices_getPerformanceProfiler();

   IHeapProfiler IDebugServices_getHeapProfiler();

   ILeakHunter IDebugServices_getLeakHunter();
}
