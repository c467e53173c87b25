/*
 * Checks the native back end's protocol version while the object is being constructed, so any
 * mismatch fails construction.
 */
package com.dorratra.introscope.agent.platform;

public abstract class ADefaultPlatformStatisticsBackEnd
    implements
        IPlatformStatisticsBackEnd
{

    protected ADefaultPlatformStatisticsBackEnd(String platformName, int versionNeeded)
        throws
            PlatformLibraryVersionMismatchException
    {
        int version;
        try
        {
            // This abstract call is made before subclass construction. Any Throwable here, such as
            // an unbound native method, becomes a mismatch with the found version reported as
            // "<unknown>".
            version = IPlatformStatisticsBackEnd_getProtocolVersion();
        }
        catch (Throwable t)
        {
            throw new PlatformLibraryVersionMismatchException(platformName, versionNeeded);
        }
        // For example, needing 3 but getting 2 throws with the message "Expected version 3 but
        // found version 2".
        if (version != versionNeeded)
            throw new PlatformLibraryVersionMismatchException(platformName, versionNeeded, version);
    }
}
