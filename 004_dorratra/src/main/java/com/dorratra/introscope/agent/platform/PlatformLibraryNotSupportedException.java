/*
 * Thrown when the detected or configured platform is not in the supported list.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.util.text.ILocalizableMessage;

public class PlatformLibraryNotSupportedException
    extends
        PlatformLibraryException
{

    public PlatformLibraryNotSupportedException(ILocalizableMessage message)
    {
        super(message);
    }

    private static final long serialVersionUID = -2886023785790793058L;
}
