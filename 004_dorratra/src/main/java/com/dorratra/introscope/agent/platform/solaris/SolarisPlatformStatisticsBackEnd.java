package com.dorratra.introscope.agent.platform.solaris;

import com.dorratra.introscope.agent.platform.ADefaultPlatformStatisticsBackEnd;
import com.dorratra.introscope.agent.platform.PlatformLibraryException;
import com.dorratra.introscope.agent.platform.PlatformLibraryVersionMismatchException;
import com.dorratra.introscope.agent.platform.PlatformStatUnavailableException;

/**
 * Solaris specific 'dumb' Java proxy for native Solaris IPlatformStatisticsBackEnd implementation.
 *
 * This code should make only simple JNI transfers and simple JNI technology
 * conversions (i.e. native String to Java String); no complex processing of native data
 * types will be possible except for trivial cases.
 */
public final class SolarisPlatformStatisticsBackEnd 
   extends ADefaultPlatformStatisticsBackEnd
{
        
   /**
    * Passed to the base class, which throws PlatformLibraryVersionMismatchException on a mismatch
    * with the native library.
    */
   private static final int kCurrentSolarisPlatformStatsProtocolVersion = 4;

   // handles that are implementation dependent
   private long nProcPsinfoFileHandle;
   /**
    * Fields for native handles that the Java code never reads.
    */
   private long nKstatHandle;   

   /**
    * @throws PlatformLibraryVersionMismatchException
    */
   public SolarisPlatformStatisticsBackEnd( final String a_platformMonitorName )
      throws PlatformLibraryVersionMismatchException
   {
      super( a_platformMonitorName, kCurrentSolarisPlatformStatsProtocolVersion );
   }

   /* (non-Javadoc)
    * @see com.dorratra.introscope.agent.platform.IPlatformStatisticsBackEnd#IPlatformStatisticsBackEnd_getProtocolVersion()
    */
   public int IPlatformStatisticsBackEnd_getProtocolVersion()
   {
      // JNI proxy for getProtocolVersion()
      return getProtocolVersion();
   }
/******************************* NATIVE IMPLEMENTATION ******************************/
   
   native int getProtocolVersion();

   /**
    * Must run before any other native query; terminate releases what it opens.
    */
   native void initialize() throws PlatformLibraryException;
   
   native void terminate() throws PlatformLibraryException;
   
   native int getInstalledCPUCount() 
      throws PlatformStatUnavailableException;
   
   native int getProcessID() 
      throws PlatformStatUnavailableException;
    
   native double getTotalCPUUsageByThisProcess() 
      throws PlatformStatUnavailableException;
      
   /**
    * Returns cumulative counters per state, laid out by the index constants in
    * AggregateCPUUsageCalculator.
    */
   native long[] getAggregateCPUUsage( final int cpuIndex )
      throws PlatformStatUnavailableException;
      
   /**
    * Turns a dense 0..n-1 index into the OS CPU id, since the OS ids need not be contiguous.
    */
   native int mapLinearZeroBasedCPUIndexToOSName( final int cpuIndex )
      throws PlatformLibraryException;
}
