/*
 * Command-line entry point that prints the Linux platform monitor's banner, using the localized
 * key that it passes to the base printer.
 */
package com.dorratra.introscope.agent.platform.linux;

import com.dorratra.introscope.agent.platform.APlatformMonitorVersionPrinter;

public final class LinuxPlatformMonitorVersionPrinter extends APlatformMonitorVersionPrinter {
	
    public static void main(String[] args) {
        LinuxPlatformMonitorVersionPrinter printer = new LinuxPlatformMonitorVersionPrinter();
        
        printer.printBanner();
    }

    private LinuxPlatformMonitorVersionPrinter() {
        super("Agent_Platform_Monitor_Linux");
    }
}
