package com.dorratra.util.feedback;

/**
 * A feedback channel for command-line tools: every enabled message goes straight to System.out,
 * tagged with the module name once one is set, without any logging configuration.
 */
public class SystemOutFeedbackChannel extends ADefaultModuleFeedbackChannel
{
    private String fModuleName;

    public SystemOutFeedbackChannel(String application)
    {
        super(application);
    }

    public void setModuleName(String moduleName)
    {
        fModuleName = moduleName;
    }

    protected void doLog(SeverityLevel severity, Module module, String line, Throwable t, boolean forceImmediate)
    {
        if (line == null)
        {
            // A call without a message still prints a line: the throwable's text, or an empty
            // line.
            line = (t != null) ? t.toString() : "";
        }
        System.out.println(fModuleName == null ? line : "[" + fModuleName + "] " + line);
        if (t != null)
        {
            t.printStackTrace(System.out);
        }
        // Flushed after every message so the output appears at once even when System.out is
        // buffered.
        System.out.flush();
    }
}
