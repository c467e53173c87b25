/*
 * Standalone entry point: main builds the only instance (the constructor is private) with the AIX
 * monitor's message key and calls the inherited printBanner.
 */
package com.dorratra.introscope.agent.platform.aix;

import com.dorratra.introscope.agent.platform.APlatformMonitorVersionPrinter;

public final class AIXPlatformMonitorVersionPrinter extends APlatformMonitorVersionPrinter {
	
	private AIXPlatformMonitorVersionPrinter() {
		super("Agent_Platform_Monitor_AIX");
	}
	
	public static void main( String[] args) {
		AIXPlatformMonitorVersionPrinter printer = new AIXPlatformMonitorVersionPrinter();
		printer.printBanner();
	}
}
