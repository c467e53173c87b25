package com.dorratra.util.feedback;

/**
 * <p>This interface provides a preliminary hook into when underlying logging implementations
 * change for the Wily standard.</p>
 *
 * <p>The logging methods that take a Module specify what module the message pertains to.</p>
 *
 */
public interface IModuleFeedbackChannel
{
    /*
     * Level/logging info
     */

    /**
     * Is verbose-level logging enabled for this channel
     *
     * @return true if verbose level is enabled for the default module
     */
    boolean isVerboseEnabled();

    /**
     * Is debug-level logging enabled for this channel
     *
     * @return true if debug level is enabled for the default module
     */
    boolean isDebugEnabled();

    /**
     * Is trace-level logging enabled for this channel
     *
     * @return true if trace level is enabled for the default module
     */
    boolean isTraceEnabled();

    /**
     * Is the error level enabled for the specified Module
     *
     * @return true if the error level is enabled explicitly for the specified Module
     */
    boolean isErrorEnabled(Module module);

    /**
     * Is the warning level enabled for the specified Module
     * 
     * @return true if the warning level is enabled explicitly for the specified Module
     */
    boolean isWarningEnabled(Module module);

    /**
     * Is the info level enabled for the specified Module
     *
     * @return true if the info level is enabled explicitly for the specified Module
     */
    boolean isInfoEnabled(Module module);

    /**
     * Is the verbose level enabled for the specified Module
     *
     * @return true if the verbose level is enabled explicitly for the specified Module
     */
    boolean isVerboseEnabled(Module module);

    /**
     * Is the debug level enabled for the specified Module
     *
     * @return true if the debug level is enabled explicitly for the specified Module
     */
    boolean isDebugEnabled(Module module);

    /**
     * Is the trace level enabled for the specified Module
     *
     * @return true if the trace level is enabled explicitly for the specified Module
     */
    boolean isTraceEnabled(Module module);

    /**
     * Test is a certain (non-null) SeverityLevel/Module combination will actually
     * produce output
     * <p>This test is also known as module+level disabled
     *
     * @param level the level at which the message would be logged
     * @param module the module of interest for the message
     * @return true if the logging level is acceptable; that is, input messages at the specified
     * level and module may have output
     */
    boolean isLogEnabled(SeverityLevel level, Module module);


    /*
     * Logging methods
     */
    /**
     * Log a message at error level using the default Module
     *
     * @param message the message text
     */
    void error(String message);

    /**
     * Log a message and a ThrowableProxy at error level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    void error(String message, Throwable t);

    /**
     * Log a message at warning level using the default Module
     *
     * @param message the message text
     */
    void warn(String message);

    /**
     * Log a message and a ThrowableProxy at warning level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    void warn(String message, Throwable t);

    /**
     * Log a message at info level using the default Module
     *
     * @param message the message text
     */
    void info(String message);

    /**
     * Log a message and a ThrowableProxy at info level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    void info(String message, Throwable t);

    /**
     * Log a message at verbose level using the default Module
     *
     * @param message the message text
     */
    void verbose(String message);

    /**
     * Log a message and a ThrowableProxy at verbose level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    void verbose(String message, Throwable t);

    /**
     * Log a message at debug level using the default Module
     *
     * @param message the message text
     */
    void debug(String message);

    /**
     * Log a message and a ThrowableProxy at debug level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    void debug(String message, Throwable t);

    /**
     * Log a message at trace level using the default Module
     *
     * @param message the message text
     */
    void trace(String message);

    /**
     * Log a message and a ThrowableProxy at trace level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    void trace(String message, Throwable t);

    /**
     * Log a message at specified severity level using the default Module
     *
     * @param level severity of the log message
     * @param line the message text
     */
    void log(SeverityLevel level, String line);

    /**
     * Log a message and a ThrowableProxy at specified severity level using the default Module
     *
     * @param level severity of the log message
     * @param line the message text
     * @param t a Throwable instance to be appended.
     */
    void log(SeverityLevel level, String line, Throwable t);

    /**
     * Log the message of a throwable at error level using the default Module
     *
     * @param t a Throwable instance to be appended.
     */
    void error(Throwable t);

    /**
     * Log the message of a throwable at verbose level using the default Module
     *
     * @param t a Throwable instance to be appended.
     */
    void verbose(Throwable t);

    /**
     * Log the message of a throwable at debug level using the default Module
     *
     * @param t a Throwable instance to be appended.
     */
    void debug(Throwable t);

    /**
     * Log a message at error level using the specified Module
     *
     * @param module the message module
     * @param message the message text
     */
    void error(Module module, String message);

    /**
     * Log a message and a ThrowableProxy at error level using the specified Module
     *
     * @param message the message text
     * @param module the message module
     * @param t a Throwable instance to be appended.
     */
    void error(Module module, String message, Throwable t);

    /**
     * Log a message at warning level using the specified Module
     *
     * @param module the message module
     * @param message The message text
     */
    void warn(Module module, String message);

    /**
     * Log a message and a ThrowableProxy at warning level using the specified Module
     *
     * @param module the message module
     * @param message The message text
     * @param t a Throwable instance to be appended.
     */
    void warn(Module module, String message, Throwable t);

    /**
     * Log a message at info level using the specified Module
     *
     * @param module the message module
     * @param message the message text
     */
    void info(Module module, String message);

    /**
     * Log a message and a ThrowableProxy at info level using the specified Module
     *
     * @param message the message text
     * @param module the message module
     * @param t a Throwable instance to be appended.
     */
    void info(Module module, String message, Throwable t);

    /**
     * Log a message at verbose level using the specified Module
     *
     * @param module the message module
     * @param message the message text
     */
    void verbose(Module module, String message);

    /**
     * Log a message and a ThrowableProxy at verbose level using the specified Module
     *
     * @param message the message text
     * @param module the message module
     * @param t a Throwable instance to be appended.
     */
    void verbose(Module module, String message, Throwable t);

    /**
     * Log a message at debug level using the specified Module
     *
     * @param module the message module
     * @param message the message text
     */
    void debug(Module module, String message);

    /**
     * Log a message and a ThrowableProxy at debug level using the specified Module
     *
     * @param message the message text
     * @param module the message module
     * @param t a Throwable instance to be appended.
     */
    void debug(Module module, String message, Throwable t);

    /**
     * Log a message at trace level using the specified Module
     *
     * @param module the message module
     * @param message the message text
     */
    void trace(Module module, String message);

    /**
     * Log a message and a ThrowableProxy at trace level using the specified Module
     *
     * @param message the message text
     * @param module the message module
     * @param t a Throwable instance to be appended.
     */
    void trace(Module module, String message, Throwable t);

    /**
     * Log a message at specified level using the specified Module
     *
     * @param level the severity level to log the message at
     * @param module the message module
     * @param line the message text
     */
    void log(SeverityLevel level, Module module, String line);

    /**
     * Forward a log request to the appropriate feedback scope.
     * <p>This method is the underlying implementation for all other logging
     * methods in this class.
     */
    void log(SeverityLevel level, Module module, String line, Throwable t);

    /**
     * Log a message immediately.
     * This method is useful for message types that may collide due to other threads using the same category.
     *
     * @param module the message module
     * @param message the message text
     */
    void logImmediate(SeverityLevel level, Module module, String message);

    /**
     * Log a message immediately.  This method is useful for message types that may collide due to other threads using the same category.
     *
     * @param module the message module
     * @param message the message text
     */
    void logImmediate(SeverityLevel level, Module module,  String message, Throwable t);

    /*
     * General API
     */
    void setLevel(SeverityLevel level, Module module);
    /**
     * The level set directly on the logger chosen for the Module. It may be null when nothing is
     * set there.
     */
    SeverityLevel getLevel(Module module);
    /**
     * The level that actually applies, including any inherited from parent loggers.
     */
    SeverityLevel getEffectiveLevel(Module module);

    /**
     * Get the application name for the channel
     *
     * @return the application name
     */
    String getApplicationName();

    /**
     * Get the module name for this channel, if there is one, calculated from the module name passed in the constructor.
     *
     * @return the current module name, or null if there is none
     */
    String getModuleName();

}
