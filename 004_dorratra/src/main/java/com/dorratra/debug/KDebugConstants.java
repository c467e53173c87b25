/*
 * Property key suffixes that are appended to a caller-supplied prefix, so prefix app with the
 * enable suffix gives the key app.leakhunter.enable; the jprobe values are the profiler types the
 * factories accept.
 */
package com.dorratra.debug;

/**
 * Constants used to configure the debug services.
 */
public final class KDebugConstants {

   // leakhunter config
   public static final String kLeakHunterEnabledSuffix = ".leakhunter.enable";
   /**
    * When this key is absent, the leak hunter factory uses ILeakHunter.kDefaultIntervalInMillis,
    * which is 15000.
    */
   public static final String kLeakHunterIntervalInMillisSuffix = ".leakhunter.intervalInMillis";
   /**
    * When this key is absent, the log goes to memusage.txt.
    */
   public static final String kLeakHunterLogFilePathSuffix = ".leakhunter.logPath";

   // profiler
   public static final String kPerformanceProfilerEnabledSuffix = ".profiler.performance.enable";
   public static final String kPerformanceProfilerWhichSuffix = ".profiler.performance.type";
   /**
    * Compared ignoring case, and also the type used when the type key is absent.
    */
   public static final String kPerformanceProfilerJProbeValue = "jprobe";

   public static final String kHeapProfilerEnabledSuffix = ".profiler.heap.enable";
   public static final String kHeapProfilerWhichSuffix = ".profiler.heap.type";
   public static final String kHeapProfilerJProbeValue = "jprobe";


   /**
    * The private constructor prevents instances, since only the constants are used.
    */
   private KDebugConstants() {
      // hide
   }
}
