/*
 * Reports a native protocol version mismatch in both plain and localized form. A found version
 * that is not known is shown as "<unknown>".
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.util.text.FormattedLocalizableMessage;

public final class PlatformLibraryVersionMismatchException
    extends
        PlatformLibraryException
{

    public PlatformLibraryVersionMismatchException(String platformMonitorName, int expected, int found)
    {
        this(platformMonitorName, Integer.toString(expected), Integer.toString(found));
    }

    public PlatformLibraryVersionMismatchException(String platformMonitorName, int expected)
    {
        this(platformMonitorName, Integer.toString(expected), "<unknown>");
    }

    /**
     * Both public constructors convert their versions to strings here, so there is one message
     * format shared by numeric and unknown versions.
     */
    private PlatformLibraryVersionMismatchException(String platformMonitorName, String expected, String found)
    {
        super("Expected version " + expected + " but found version " + found, new FormattedLocalizableMessage("Agent_Platform_Monitor_Wrong_Version_Message", platformMonitorName, expected, found));
    }

    private static final long serialVersionUID = 4745350782151846017L;
}
