/*
 * Checked error for a command line that cannot be parsed. CommandLine throws it for unknown
 * options and missing arguments, and every parser's parse method declares it.
 */
package com.dorratra.util.commandline;

import com.dorratra.util.exception.AChainingException;

public class ParsingException extends AChainingException
{
    private static final long serialVersionUID = 2177971717756813484L;

    public ParsingException()
    {
        super();
    }

    public ParsingException(String message)
    {
        super(message);
    }

    public ParsingException(String message, Exception ex)
    {
        super(message, ex);
    }
}
