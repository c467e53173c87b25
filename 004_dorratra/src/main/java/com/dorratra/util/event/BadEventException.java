package com.dorratra.util.event;

/**
 * A listener was handed an event it does not know how to handle.
 */
public class BadEventException extends Exception
{
    private final AListenerEvent fEvent;

    public BadEventException(AListenerEvent event)
    {
        // The message embeds event.toString(); a null event prints as "null".
        super("unexpected event: " + event);
        fEvent = event;
    }

    public AListenerEvent getEvent()
    {
        return fEvent;
    }
}
