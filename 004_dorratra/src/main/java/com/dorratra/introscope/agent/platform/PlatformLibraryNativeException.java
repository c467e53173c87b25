/*
 * Wraps a plain native error message, and the same text also serves as its localized message.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.util.text.LocalizedMessage;

public class PlatformLibraryNativeException
    extends
        PlatformLibraryException
{

    public PlatformLibraryNativeException(String message)
    {
        super(message, new LocalizedMessage(message));
    }

    private static final long serialVersionUID = 37459869619317966L;
}
