/*
 * Logging contract with one method per level plus two log overloads; BootstrapAgentLogger and
 * ConsoleLogger implement it.
 */
package com.dorratra.introscope.agent.launch.core;

import java.util.logging.Level;

public interface Logger
{
    public void info(String msg);

    public void fine(String msg);

    public void finer(String msg);

    public void severe(String msg);

    public void warning(String msg);

    public void log(Level level, String msg, Throwable t);

    public void log(Level level, String msg, ThreadDeath td);
}
