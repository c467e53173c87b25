package com.dorratra.util.adt;

/**
 * Nothing could be taken from a blocking queue before the timeout ran out.
 */
public class DequeueTimedOutException extends Exception
{
    /**
     * Carries no message or cause; the exception type alone tells the caller that the wait ran
     * out.
     */
    public DequeueTimedOutException()
    {
    }
}
