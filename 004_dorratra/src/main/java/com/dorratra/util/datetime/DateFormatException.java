package com.dorratra.util.datetime;

/**
 * A date, time or date range text that cannot be parsed; the message says why.
 */
public class DateFormatException extends Exception
{
    /**
     * Only a message is kept; there is no cause.
     */
    public DateFormatException(String message)
    {
        super(message);
    }
}
