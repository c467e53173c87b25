/*
 * Version printer for the platform monitor that passes its two string resource bundle names, the
 * given name key and the short name key to the Introscope version printer. It loads them through
 * this class's own class loader.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.etc.AIntroscopeVersionPrinter;

public abstract class APlatformMonitorVersionPrinter
    extends
        AIntroscopeVersionPrinter
{
    static Class class$com$wily$introscope$agent$platform$APlatformMonitorVersionPrinter;

    protected APlatformMonitorVersionPrinter(String platformMonitorNameKey)
    {
        // The static Class field is resolved on first use and cached, and its class loader is
        // passed to the parent so the bundles are found alongside this class.
        super(new String[] {
            "com.dorratra.introscope.agent.platform.properties.PlatformMonitorReleaseStrings", "com.dorratra.introscope.agent.platform.properties.PlatformMonitorStrings" }, (class$com$wily$introscope$agent$platform$APlatformMonitorVersionPrinter == null ? (class$com$wily$introscope$agent$platform$APlatformMonitorVersionPrinter =
            class$("com.dorratra.introscope.agent.platform.APlatformMonitorVersionPrinter")) : class$com$wily$introscope$agent$platform$APlatformMonitorVersionPrinter).getClassLoader(),
            platformMonitorNameKey, "Agent_Platform_Monitor_Short_Name");
    }

    /**
     * Looks the class up by name, turning a ClassNotFoundException into NoClassDefFoundError so
     * the caller does not need to handle a checked exception.
     */
    static Class class$(String x0)
    {
        try
        {
            return Class.forName(x0);
        }
        catch (ClassNotFoundException x1)
        {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}
