package com.dorratra.debug.leakhunter;

/**
* The LeakHunter is part of the framework for finding coding bugs that resut
* in excessive use of heap memory.  The LeakHunter is asynchronously
* responsible for logging heap memory usage to a log file, and the developer
* is responsible for using that log file to discover and analyze possible
* places of memory leaks.
*/
public interface ILeakHunter {

   /**
    * Used when the interval property is absent: one heap log entry every 15 seconds.
    */
   static final int kDefaultIntervalInMillis = 15000;
   /**
    * Relative path, so it resolves against the process working directory.
    */
   static final String kDefaultLogFilePath = "memusage.txt";

   /**
    * Call before ILeakHunter_start() so the first logging cycle uses this interval.
    */
   void ILeakHunter_setIntervalInMillis(long interval);

   void ILeakHunter_start();

   void ILeakHunter_logMarker(String marker);
}
