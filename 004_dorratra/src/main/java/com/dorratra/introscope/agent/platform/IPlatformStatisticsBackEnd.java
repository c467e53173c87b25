/*
 * Contract through which a native back end reports its protocol version for the compatibility
 * check.
 */
package com.dorratra.introscope.agent.platform;

public interface IPlatformStatisticsBackEnd
{

    public abstract int IPlatformStatisticsBackEnd_getProtocolVersion();
}
