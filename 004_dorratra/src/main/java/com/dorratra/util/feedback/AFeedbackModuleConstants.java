package com.dorratra.util.feedback;

/**
 * All generic constants that are related to the feedback module.
 */
public class AFeedbackModuleConstants
{
    /**
     * The property whose value will indicate that the system err stream should be set as a default
     * feedback target for log4j.
     */
    public static final String kDefaultToSystemError = "DefaultSystemError";

    /**
     * You can force the Agent to print logging messages to stdout.
     */
    public static final String kDefaultToSystemOut = "DefaultSystemOut";
}
