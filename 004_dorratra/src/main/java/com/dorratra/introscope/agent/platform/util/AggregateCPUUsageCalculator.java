package com.dorratra.introscope.agent.platform.util;

import com.dorratra.wilyassert.Assertion;

/**
 * Maintains statistics used to calculate per-processor
 * CPU usage on a system.
 *
 */
public final class AggregateCPUUsageCalculator {
   private long[] fStats;
   
   public static final int kCpuStatArrayLength = 4;                             
   public static final int kIdleCpuStatIndex   = 0;                             
   public static final int kUserCpuStatIndex   = 1;                             
   public static final int kSystemCpuStatIndex = 2;                             
   public static final int kWaitCpuStatIndex   = 3;        
   
   /**
    * Shared and mutable; callers must only read it, as setSnapshot copies from it and never keeps
    * it.
    */
   public static final long[] kInitializedStatsArray = new long[ kCpuStatArrayLength ];
   static {
      for ( int i = 0; i < kCpuStatArrayLength; ++i ) {
         kInitializedStatsArray[i] = 0;
      }
   }
   
   public AggregateCPUUsageCalculator()
   {
      fStats = new long[ kCpuStatArrayLength ];
      for ( int i = 0; i < kCpuStatArrayLength; ++i ) {
         fStats[i] = 0;
      }
   }
   
   public void setSnapshot( final long[] stats )
   {
      // Copies stats.length entries, so a longer array overflows fStats and a shorter one leaves
      // the old tail.
      for ( int i = 0; i < stats.length; ++i ) {
         Assertion.wilyAssert( stats[i] >= 0 );
         fStats[i] = stats[i];
      }
   }

   /*
    * If a sample's counter is only off by one below the last snapshot we allow
    * the potential skewing of results and treat it as equal to the snapshot
    * before calling getAggregateCPUUsage().
    */
   public final double getAggregateCPUUsageAllowSkew( final long[] stats )
   {
      long newStats[] = new long[kCpuStatArrayLength];

      // check each of the current values to see if it is exactly 1 less than the
      // last snapshot.  If so, set it to be equal, such that getAggregateCPUUsage()
      // treats it as though our sample timing was precisely the same time as the last snapshot.
      for (int i = 0; i < stats.length; ++i)
      {
         // Only a drop of exactly 1 is smoothed; larger drops pass through and yield negative
         // deltas.
         if ((fStats[i]-stats[i]) == 1)
         {
            newStats[i] = fStats[i]; 
         }
         else
         {
            newStats[i] = stats[i];
         }
      }
      
      return getAggregateCPUUsage(newStats);
   }

   public final double getAggregateCPUUsage( final long[] stats )
   {
      Assertion.wilyAssert( stats != null );
      for ( int i = 0; i < stats.length; ++i ) {
         Assertion.wilyAssert( stats[i] >= 0 );
      }
   	  long kernelUsage = stats[ kSystemCpuStatIndex ] - fStats[ kSystemCpuStatIndex ];
   	  long userUsage   = stats[ kUserCpuStatIndex ]   - fStats[ kUserCpuStatIndex ];
   	     	  
      // compute usage (kernel + user) as a percentage of all elapsed cycles
      double resultDouble;
      // The denominator is the sum of all four state deltas. For example, idle 60, user 30, system
      // 10, wait 0 gives (30+10)/100 = 40%.
      long sumOfCycles = 0;
      for ( int i = 0; i < stats.length; ++i ) {
         final long delta = stats[ i ] - fStats[ i ];
         sumOfCycles += delta;	
      }
      double sumOfUsage = (double) kernelUsage + userUsage;
	      
	  // avoid division by zero when no cycles elapsed
	  if (sumOfCycles == 0) {
		  // With no elapsed cycles the result is 0% rather than NaN.
		  resultDouble = 0 ;
	  } else {
          resultDouble = 100.0 * (sumOfUsage / (double)sumOfCycles);
	  }
	  // update state
      setSnapshot( stats );
      Assertion.wilyAssert( ( resultDouble >= 0.0 ) && ( resultDouble <= 100.0 ) );
      return resultDouble; 
   }

}
