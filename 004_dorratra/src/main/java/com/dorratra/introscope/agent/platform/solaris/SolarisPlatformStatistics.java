/*
 * Reports Solaris host and process statistics by forwarding each query to a native back end, and
 * turns raw per-processor counters into usage percentages. The constructor hands a shared library
 * name to the base class, then initializes the native back end and seeds one calculator per
 * installed CPU with its current counters. Per-processor calls first map a zero-based linear index
 * to the OS processor id and then read that processor's counters. Each reading replaces the stored
 * snapshot, so a percentage covers the interval since the previous read or reset. The back end
 * must be initialized before any query, and terminate() releases it.
 */
package com.dorratra.introscope.agent.platform.solaris;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.platform.ADefaultPlatformStatistics;
import com.dorratra.introscope.agent.platform.PlatformLibraryException;
import com.dorratra.introscope.agent.platform.PlatformLibraryNotSupportedException;
import com.dorratra.introscope.agent.platform.PlatformStatUnavailableException;
import com.dorratra.introscope.agent.platform.util.AggregateCPUUsageCalculator;
import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.wilyassert.Assertion;

/**
 * Solaris specific 'dumb' Java proxy for native Solaris IPlatformStatistics implementation.
 */
public final class SolarisPlatformStatistics 
   extends ADefaultPlatformStatistics
{
   /**
    * Only exact matches pass after checkSupportedPlatform rewrites the OS name: a 64-bit JVM on an
    * amd64 Solaris host yields "SolarisAmd64" and is accepted, while SPARC hosts yield
    * SolarisSparc32 or SolarisSparc64 and are rejected.
    */
   private static final String[] kSupportedPlatforms = new String[] {
      "SolarisAmd64",
   };

   /**
    * A field initializer builds this before the constructor body runs, so initialize() can rely on
    * it.
    */
   private final SolarisPlatformStatisticsBackEnd fBackEnd
      = new SolarisPlatformStatisticsBackEnd( IPlatformStatistics_getName() );

   /**
    * Holds one calculator per linear CPU index, and its length bounds the indices that the
    * per-processor methods accept.
    */
   private AggregateCPUUsageCalculator[] fAggregateCPUUsageCalculator;
   
   public SolarisPlatformStatistics( final String name, final IAgent iAgent )
      throws PlatformLibraryException
   {
      // initialize() must come next, because the native state and the per-CPU snapshots do not
      // exist until it runs.
      super( name, iAgent, "libIntroscopeSolarisAmd64Stats.so" );
      initialize();
   }
   
   /**
    * Rewrites a SunOS or Solaris name into a key built from the JVM data model and os.arch, then
    * requires an exact match in getSupportedPlatforms(). A null version skips the rewrite, and a
    * null name always ends in the exception.
    */
   public void checkSupportedPlatform( String platformName, String platformVersion )
      throws PlatformLibraryException
   {
     if ( platformVersion != null ) {
         if ( platformName.startsWith( "SunOS" )|| platformName.startsWith( "Solaris" ) ) {
            String jvmarchitecture = System.getProperty("sun.arch.data.model");
            // Stays 32 when the data model starts with neither "32" nor "64".
            String jvmarch = "32";
            if (jvmarchitecture.startsWith("32")){
                jvmarch = "32";
            } else if (jvmarchitecture.startsWith("64")) {
                jvmarch = "64";
            }
            String osarchitecture = System.getProperty("os.arch");
            // When os.arch is null the original OS name is kept, and it does not match the list.
            if (osarchitecture != null){
                // Every architecture that does not start with "sparc" is treated as Amd.
                if(osarchitecture.startsWith("sparc")){
                    platformName = "SolarisSparc"+ jvmarch;
                } else {
                     platformName = "SolarisAmd"+ jvmarch;
                }    
            }   
         }
      }
      if ( platformName != null ) {
         final String[] supportedPlatforms = getSupportedPlatforms();
         for ( int i = 0; i < supportedPlatforms.length; ++i ) {
            if ( supportedPlatforms[i].equals( platformName ) ) {
               return;
            }
         }
      }
      // Reached when no entry matches, including when the name is null.
      throw new PlatformLibraryNotSupportedException(
         new FormattedLocalizableMessage(
            "Agent_Platform_Monitor_Unsupported_Platform_Message", 
            IPlatformStatistics_getName(), 
            platformName 
         )
      );
   }

   protected String[] getSupportedPlatforms() {
      return kSupportedPlatforms;
   }

/******************************* PRIVATE *********************************/

   private void initialize()
      throws PlatformLibraryException
   {
      // Native setup has to come first, because registerDefaultStats reads CPU counts and counters
      // through the back end.
      fBackEnd.initialize();
      registerDefaultStats();
   }

   protected void terminate()
      throws PlatformLibraryException
   {
      // Releases native state, so no statistics query should follow.
      fBackEnd.terminate();
   }

   private SolarisPlatformStatisticsBackEnd getBackEnd() {
      return fBackEnd;
   }

   private void registerDefaultStats()
   {
      // initialize per-cpu tracking structs
      // per CPU calculators
      int cpuCount = 0;
      try {
         cpuCount = 
            getBackEnd().getInstalledCPUCount();
         Assertion.wilyAssert( cpuCount >= 0 );
      } 
      catch ( PlatformStatUnavailableException psue ) {
         // With the count unavailable, a single calculator is created so that index 0 still works.
         cpuCount = 1;
      }
      // A count of zero gives an empty array, and every later per-processor call then throws
      // PlatformStatUnavailableException.
      fAggregateCPUUsageCalculator = new AggregateCPUUsageCalculator[ cpuCount ];
      for ( int i = 0; i < cpuCount; ++i ) {
         fAggregateCPUUsageCalculator[i] = new AggregateCPUUsageCalculator();
         // Used as a zero baseline if the native read fails. setSnapshot copies element by
         // element, so the shared array is never modified.
         long[] cpuStates = AggregateCPUUsageCalculator.kInitializedStatsArray;
         try {
            // map from linear index to os index
            final int osCPUName = IPlatformStatistics_mapLinearZeroBasedCPUIndexToOSName( i );
            cpuStates = getBackEnd().getAggregateCPUUsage( osCPUName );
         } 
         catch ( PlatformStatUnavailableException psue ) {
            // fall through if unavailable, set to initialized values
         }
         // Sets the baseline, so the first aggregate reading measures usage since construction.
         fAggregateCPUUsageCalculator[i].setSnapshot( cpuStates );
      }      
   }
   
/******************************* IPlatformStatistics ************************************/

   public void IPlatformStatistics_initializePlatformSpecificStatistics()
      throws PlatformLibraryException
   {
      // none 
   }
   
   public long IPlatformStatistics_getProcessID() 
      throws PlatformLibraryException, PlatformStatUnavailableException
   {
      final long pid = fBackEnd.getProcessID();
      Assertion.wilyAssert( pid >= 0 );
      return pid;
   }
   
   public int IPlatformStatistics_getCPUCount() 
      throws PlatformLibraryException, PlatformStatUnavailableException
   {
      // Here the count must be strictly positive, unlike registerDefaultStats, which accepts zero.
      final int count = fBackEnd.getInstalledCPUCount();
      Assertion.wilyAssert( count > 0 );
      return count;
   }
   
   public double IPlatformStatistics_getCPUUtilizationForCurrentProcess() 
      throws PlatformLibraryException, PlatformStatUnavailableException
   {
      // The native value is already a percentage, and it is only checked against 0..100 here.
      final double usage = fBackEnd.getTotalCPUUsageByThisProcess();
      Assertion.wilyAssert( ( usage >= 0.0 ) && ( usage <= 100.0 ) );
      return usage;
   }

   /**
    * If the library call fails, the error is logged and the linear index is used unchanged; for
    * example, index 2 is then read as OS processor 2.
    */
   public int IPlatformStatistics_mapLinearZeroBasedCPUIndexToOSName( int a_linearZeroBasedIndex ) {
      try {
         return getBackEnd().mapLinearZeroBasedCPUIndexToOSName( a_linearZeroBasedIndex );
      }
      catch( PlatformLibraryException ple ) {
         getModuleFeedback().error( getStringLocalizer().IStringLocalizer_getFormattedLocalizedString(
               "Agent_Platform_Monitor_CPU_Name_Mapping_Failed_Message",
               IPlatformStatistics_getName(),
               Integer.toString(a_linearZeroBasedIndex)
         ));         
      }
      return a_linearZeroBasedIndex;
   }
   
   public void IPlatformStatistics_resetAggregateCPUUtilizationForProcessor( final int linearZeroBasedIndex )
      throws PlatformLibraryException, PlatformStatUnavailableException
   {
      Assertion.wilyAssert(
         ( linearZeroBasedIndex >= 0 ) &&
         ( linearZeroBasedIndex < fAggregateCPUUsageCalculator.length )
      );
      // The assertion may be disabled, but this check still turns an out-of-range index into
      // PlatformStatUnavailableException instead of an array error.
      if ( 
         ( linearZeroBasedIndex >= 0 ) &&
         ( linearZeroBasedIndex < fAggregateCPUUsageCalculator.length )
      ) {
         // map from linear index to os index
         final int osCPUName = IPlatformStatistics_mapLinearZeroBasedCPUIndexToOSName( linearZeroBasedIndex );
         final long[] cpuStates = getBackEnd().getAggregateCPUUsage( osCPUName );
         // Resets the baseline so that the next aggregate call measures from this moment.
         fAggregateCPUUsageCalculator[linearZeroBasedIndex].setSnapshot( cpuStates );
      }
      else {
         throw new PlatformStatUnavailableException();
      }
   }

   public double IPlatformStatistics_getAggregateCPUUtilizationForProcessor( final int linearZeroBasedIndex )
      throws PlatformLibraryException, PlatformStatUnavailableException
   {
      Assertion.wilyAssert(
         ( linearZeroBasedIndex >= 0 ) &&
         ( linearZeroBasedIndex < fAggregateCPUUsageCalculator.length )
      );
      if ( 
         ( linearZeroBasedIndex >= 0 ) &&
         ( linearZeroBasedIndex < fAggregateCPUUsageCalculator.length )
      ) {
         // map from linear index to os index
         final int osCPUName = IPlatformStatistics_mapLinearZeroBasedCPUIndexToOSName( linearZeroBasedIndex );
         final long[] cpuStates = getBackEnd().getAggregateCPUUsage( osCPUName );
         // The calculator divides the user plus system deltas by the sum of all four state deltas,
         // multiplies by 100 and stores these counters as the new snapshot. For example, deltas of
         // idle 60, user 30, system 10 and wait 0 give 40.0.
         return fAggregateCPUUsageCalculator[linearZeroBasedIndex].getAggregateCPUUsage( cpuStates );
      }
      // Only an index outside the calculator array reaches this point.
      throw new PlatformStatUnavailableException();
   }
   
   /**
    * No process snapshot is kept here, because process usage comes straight from the native back
    * end.
    */
   public void IPlatformStatistics_resetCPUUtilizationForCurrentProcess() 
      throws PlatformLibraryException, PlatformStatUnavailableException
   {
      // none
   }
}
