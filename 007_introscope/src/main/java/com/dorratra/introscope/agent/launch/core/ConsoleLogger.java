/*
 * Prints every log call to standard output as a timestamped line tagged with the process id, and
 * serves as the fallback when file logging can't start.
 */
package com.dorratra.introscope.agent.launch.core;

import com.dorratra.introscope.agent.launch.util.BootstrapAgentUtil;

import java.util.logging.Level;

public class ConsoleLogger implements Logger
{

    @Override
    public void info(String msg)
    {
        doLog(msg, null);
    }

    @Override
    public void fine(String msg)
    {
        doLog(msg, null);
    }

    @Override
    public void finer(String msg)
    {
        doLog(msg, null);
    }

    @Override
    public void severe(String msg)
    {
        doLog(msg, null);
    }

    @Override
    public void warning(String msg)
    {
        doLog(msg, null);
    }

    @Override
    public void log(Level level, String msg, Throwable t)
    {
        doLog(msg, null);
    }

    @Override
    public void log(Level level, String msg, ThreadDeath td)
    {
        doLog(msg, null);
    }

    /**
     * Every Logger method here passes a null throwable, so only a direct call to doLog prints a
     * stack trace; the level and throwable given to log are dropped.
     */
    public void doLog(String message, Throwable th)
    {
        System.out.print(BootstrapAgentUtil.prepareLoggingMsg(message)); // log even if msg is null
        if (th != null) th.printStackTrace();

    }

}
