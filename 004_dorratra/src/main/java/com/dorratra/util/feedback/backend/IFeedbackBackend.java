package com.dorratra.util.feedback.backend;

import com.dorratra.util.feedback.SeverityLevel;

import java.util.Properties;

/**
 * Loggers are handled as opaque Object cookies so callers never depend on the logging library's
 * types; every cookie passed back must come from getLoggerByName of the same backend.
 */
public interface IFeedbackBackend
    {
    /*
     * Returns a Logger object representing the named logger.
     */
    Object getLoggerByName(String name);

    /*
     * Sets global Log4J configuration based on the value of the passed string.
     * Valid strings are DefaultSystemOut and DefaultSystemError.
     */
    void setGlobalDefaults(String defaultOutputTarget);

    /*
     * Sets global Log4J configuration based on the passed Properties object.
     */
    void setGlobalConfiguration(Properties props);

    /*
     * Sets Log4J configuration based on the passed Properties object.
     */
    void configureFromProperties(Properties props);

    /*
     * Scans the passed Properties object for Log4J properties.
     */
    boolean containsLoggingConfiguration(Properties props);

    /*
     * Logs a message at a given logging level.  Also logs an exception
     * if passed.
     */
    void log(
        Object logger,
        SeverityLevel level,
        Object message,
        Throwable t);

    /*
     * Returns the effective logging level of the passed logger.
     */
    SeverityLevel getEffectiveLevel(Object logger);

    /*
     * Returns the explicitly set logging level of the passed logger, or null
     * if the logger does not have an explicitly set level.
     */
    SeverityLevel getLevel(Object logger);

    /*
     * Sets the logging level of the passed logger.
     */
    void setLevel(Object logger, SeverityLevel level);

    /*
     * Returns true if the passed logger is enabled for the passed level.
     */
    boolean isEnabledFor(Object logger, SeverityLevel level);

    /*
     * Sets the logging level of the root logger.
     */
    void setRootLevel(SeverityLevel level);

    /*
     * Returns true if the root logger is enabled for the passed level.
     */
    boolean isRootEnabledFor(SeverityLevel level);

    /*
     * Returns the name of the passed logger.
     */
    String getName(Object logger);
    }
