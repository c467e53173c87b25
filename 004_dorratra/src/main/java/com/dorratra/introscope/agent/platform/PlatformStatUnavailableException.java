/*
 * Checked exception used when a platform statistic cannot be supplied, such as the default
 * cumulative thread CPU time.
 */
package com.dorratra.introscope.agent.platform;

public final class PlatformStatUnavailableException
    extends
        Exception
{

    public PlatformStatUnavailableException()
    {
    }

    public PlatformStatUnavailableException(String message)
    {
        super(message);
    }

    private static final long serialVersionUID = 749499052518129949L;
}
