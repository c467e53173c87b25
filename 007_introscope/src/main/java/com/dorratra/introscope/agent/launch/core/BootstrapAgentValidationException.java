/*
 * Unchecked exception for failed validation of bootstrap agent input, built with no detail, a
 * message, or a message and cause.
 */
package com.dorratra.introscope.agent.launch.core;

public class BootstrapAgentValidationException extends RuntimeException
{

    public BootstrapAgentValidationException()
    {
        super();
    }

    public BootstrapAgentValidationException(String message)
    {
        super(message);
    }

    public BootstrapAgentValidationException(String message, Exception e)
    {
        super(message, e);
    }
}
