package com.dorratra.introscope.agent.platform.util;

import com.dorratra.wilyassert.Assertion;

/**
 * Calculates cpu usage for a process of interest.
 *
 */
public final class ProcessCPUUsageCalculator {
   private long fSystemSnapshot  = 0;
   private long fProcessSnapshot = 0; 
   
   public void setSnapshot( final long systemSeconds, final long processSeconds )
   {
      Assertion.wilyAssert( systemSeconds >= 0 );
      Assertion.wilyAssert( processSeconds >= 0 );
      fSystemSnapshot  = systemSeconds;
      fProcessSnapshot = processSeconds;
   }

   /**
    * Resets the process snapshot if the given process value is below it, and
    * uses the system snapshot in place of a system value that is below it.
    */
   public double getTotalCPUUsageByThisProcessAllowSkew( 
      final long systemSeconds, final long processSeconds
   )
   {
      // any time 'systemSeconds' is less then the current snapshot it is skewed, handle it.
      double usage;
      
      // A process counter that went backwards resets the baseline, so this call reports 0 from it
      // rather than a negative share.
      if ( processSeconds < fProcessSnapshot ) {
         fProcessSnapshot = processSeconds;
      }
      
      if ( systemSeconds < fSystemSnapshot ) {
         // time skewing, return as if system snapshot is same time 
         // so we don't mess with the snapshot, which should catchup
         // eventually
         usage = getTotalCPUUsageByThisProcess( fSystemSnapshot, processSeconds );
      }
      else {
         // no time skewing
         usage = getTotalCPUUsageByThisProcess( systemSeconds, processSeconds );
      }
      return usage;
   }
   
   public double getTotalCPUUsageByThisProcess( 
      final long systemSeconds, final long processSeconds
   )
   {
      Assertion.wilyAssert( systemSeconds  >= fSystemSnapshot );
      Assertion.wilyAssert( processSeconds >= fProcessSnapshot );
      Assertion.wilyAssert( processSeconds <= systemSeconds );
      
      final long totalSeconds = systemSeconds  - fSystemSnapshot;
      final long procSeconds  = processSeconds - fProcessSnapshot;
      
      // compute process usage as a percentage of elapsed system time, clamped to 0..100
      double percent = 0;
      // With no elapsed system time the result is 0. For example, 5 process seconds over 20 system
      // seconds gives 25%.
      if ( totalSeconds > 0 ) {
         percent = ( (double) procSeconds ) / totalSeconds;
      }
      percent *= 100;

      // The clamp keeps the result in 0..100 even when the deltas are inconsistent.
      if ( percent < 0 ) {
         percent = 0;
      }         
      else if ( percent > 100 ) {
         percent = 100;
      }
      
      // adjust state
      
      fSystemSnapshot  = systemSeconds;
      // Snapshots are updated after computing, so each call measures from the previous call.
      fProcessSnapshot = processSeconds;
         
      return percent;
   }
}
