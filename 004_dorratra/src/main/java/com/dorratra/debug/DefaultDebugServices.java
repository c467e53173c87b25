/*
 * Builds the performance profiler, heap profiler and leak hunter once, from properties keyed under
 * a caller-supplied prefix, and every getter call returns those same instances. Each factory puts
 * a do-nothing tool in place when its tool is disabled or fails to load, so the getters never
 * return null.
 */
package com.dorratra.debug;

import com.dorratra.debug.leakhunter.ILeakHunter;
import com.dorratra.debug.leakhunter.LeakHunterFactory;
import com.dorratra.debug.profiler.IHeapProfiler;
import com.dorratra.debug.profiler.IProfiler;
import com.dorratra.debug.profiler.ProfilerFactory;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.properties.IndexedProperties;

public class DefaultDebugServices implements IDebugServices {

   public DefaultDebugServices( IModuleFeedbackChannel feedback, IndexedProperties properties, String keyPrefix ) {
      fPerformanceProfiler = ProfilerFactory.newPerformanceProfilerInstanceFromProperties( feedback, properties, keyPrefix );
      fHeapProfiler = ProfilerFactory.newHeapProfilerInstanceFromProperties( feedback, properties, keyPrefix );
      // When the leak hunter is enabled, its factory has already called start, so it is running
      // before this constructor returns.
      fLeakHunter = LeakHunterFactory.newLeakHunterInstanceFromProperties( feedback, properties, keyPrefix );
   }

   public IProfiler IDebugServices_getPerformanceProfiler() {
      return fPerformanceProfiler;
   }

   public IHeapProfiler IDebugServices_getHeapProfiler() {
      return fHeapProfiler;
   }

   public com.dorratra.debug.leakhunter.ILeakHunter IDebugServices_getLeakHunter() {
      return fLeakHunter;
   }

   private final IProfiler fPerformanceProfiler;
   private final IHeapProfiler fHeapProfiler;
   private final ILeakHunter fLeakHunter;
}
