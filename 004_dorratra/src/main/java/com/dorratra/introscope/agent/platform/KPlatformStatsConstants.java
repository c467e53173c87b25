/*
 * Holds the platform statistics properties resource name, and the private constructor prevents
 * instantiation.
 */
package com.dorratra.introscope.agent.platform;

public final class KPlatformStatsConstants
{

    private KPlatformStatsConstants()
    {
    }

    public static final String kPlatformPropertiesName = "com.dorratra.introscope.agent.platform.PlatformStatistics";
}
