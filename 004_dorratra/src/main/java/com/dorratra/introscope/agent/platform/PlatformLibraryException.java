/*
 * Base checked exception for platform library failures. It carries a localizable message and,
 * optionally, a plain message as well.
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.util.text.ALocalizableException;
import com.dorratra.util.text.ILocalizableMessage;

public class PlatformLibraryException
    extends
        ALocalizableException
{

    public PlatformLibraryException(ILocalizableMessage error)
    {
        super(error);
    }

    public PlatformLibraryException(String message, ILocalizableMessage error)
    {
        super(message, error);
    }

    private static final long serialVersionUID = 4148088498471603482L;
}
