package com.dorratra.introscope.agent.platform.solaris;

import com.dorratra.introscope.agent.platform.APlatformMonitorVersionPrinter;

// Solaris specific entry point for non-agent based version printing utility.
public final class SolarisPlatformMonitorVersionPrinter extends APlatformMonitorVersionPrinter {
	
   // main entry point 
   public static void main( String[] args ) {
      // Prints the version banner and exits; no agent or native library is needed.
      final SolarisPlatformMonitorVersionPrinter platformMonitorPrinter = 
         new SolarisPlatformMonitorVersionPrinter();
      
      platformMonitorPrinter.printBanner();
   }
   
   /**
    * Private so the only instance is the one main creates; the string passed up is the key the
    * base class uses for the banner.
    */
   private SolarisPlatformMonitorVersionPrinter() {
      super( "Agent_Platform_Monitor_Solaris" );
   }

}
