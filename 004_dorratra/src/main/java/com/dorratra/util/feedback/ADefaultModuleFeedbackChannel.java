package com.dorratra.util.feedback;

import com.dorratra.util.feedback.backend.NativeFeedbackBackend;
import com.dorratra.wilyassert.Assertion;

/**
 *
 * See ApplicationFeedback for API documentation
 *
 */
public abstract class ADefaultModuleFeedbackChannel implements IModuleFeedbackChannel
{
    /**
     * Never null or whitespace-only once construction finishes, because setApplicationName asserts
     * on it.
     */
    private String      fApplicationName;
    
    /**
	 * Lock type
	 */
    private static class Lock {
    	}
    /**
	 * Member lock for logging
	 */
    private final Lock fLock = new Lock();

    /**
     * The default Module for the no-Module logging methods. It is set by calculateLogger from the
     * module name or, if there is none, from the category.
     */
    private Module      fModule;
    /**
     * A cache filled on the first getCategory call. It is never recomputed, so later changes to
     * the application name do not alter it.
     */
    private String      fCategory;
    /**
     * Null means the channel has no fixed module, and each call's Module then picks the logger.
     */
    private String		fDynamicModule;
    /**
     * The backend logger for the category. It is used directly whenever a module name is set.
     */
    private Object		fLogger;

    /**
     * Runs once when the class loads, so the property is already set before any channel asks the
     * backend for a logger.
     */
    static
    {
        System.setProperty("com.dorratra.log4j.defaultInitOverride", Boolean.TRUE.toString());
    }

    /**
	 * Construct a ADefaultModuleFeedbackChannel which will use a specific
	 * application name.
	 * 
	 * @param application
	 *            target application name of the channel
	 */
    protected ADefaultModuleFeedbackChannel(String application)
    {
        // The names must be set first, because calculateLogger builds the category from them.
        initializeChannel(application, null);
        calculateLogger();
    }

    /**
	 * Construct a ADefaultModuleFeedbackChannel which will use a specific
	 * application/module name.
	 * 
	 * @param application
	 *            target application name of the channel
	 * @param moduleName
	 *            target module name of the channel
	 */
    protected ADefaultModuleFeedbackChannel(String application, String moduleName)
    {
        initializeChannel(application, moduleName);
        calculateLogger();
    }

    /**
	 * Construct a ADefaultModuleFeedbackChannel which will use an application
	 * name from another channel and a other specific module name.
	 * 
	 * @param original
	 *            source channel for application name
	 * @param moduleName
	 *            target module name of the channel
	 */
    protected ADefaultModuleFeedbackChannel(IModuleFeedbackChannel original, String moduleName)
    {
        initializeChannel(original.getApplicationName(), moduleName);
        calculateLogger();
    }

    /**
     * Initialize the channel's internal fields
     * 
     * @param application application name
     * @param moduleName module name
     */
    private void initializeChannel(String application, String moduleName)
    {
        // The application name must not be empty. The assertion in setApplicationName checks this
        // before the category is derived.
        setApplicationName(application);
        setModuleName(moduleName);
    }


    public void setApplicationName(String application)
    {
        // Whitespace-only names count as empty here, as well as null.
        Assertion.wilyAssert(!LocalStringUtils.isEmpty(application));

        fApplicationName = application;
    }

    private void setModuleName(String module)
    {
        fDynamicModule = module;
    }

    /**
     * @see com.dorratra.util.feedback.IModuleFeedbackChannel#getEffectiveLevel(Module)
     */
    public SeverityLevel getEffectiveLevel(Module module)
    {
        Object logger = getActualLogger(module);
        return NativeFeedbackBackend.getNativeFeedbackBackend().getEffectiveLevel(logger);
    }

    public SeverityLevel getLevel(Module module)
    {
        Object logger = getActualLogger(module);
        return NativeFeedbackBackend.getNativeFeedbackBackend().getLevel(logger);
    }

    public void setLevel(SeverityLevel level, Module module)
    {
        Object logger = getActualLogger(module);
        NativeFeedbackBackend.getNativeFeedbackBackend().setLevel(logger, level);
    }

    /**
	 * @return the lock guarding logging on this channel
	 */
    protected final Object getFeedbackChannelLock()
    {
        return fLock;
    }

    /**
     * Calculate the logger from the channel's category/module name
     */
    private void calculateLogger()
    {
        // The category is built and cached here, so the name rules in getCategory fix both fModule
        // and fLogger.
        String category = getCategory();
        Assertion.wilyAssert(category != null);

        // The else branch runs only if the category is null, which the assertion above already
        // flags. The channel then falls back to the logger named "default".
        if(category != null)
        {
            // With a module name, the default Module is named after the module. Without one, it
            // takes the whole category, so getActualLogger maps it back onto the category itself.
            if(fDynamicModule != null)
            {
                fModule = new Module(fDynamicModule);
            }
            else
            {
                fModule = new Module(category);
            }
            fLogger = NativeFeedbackBackend.getNativeFeedbackBackend().getLoggerByName(category);
        }
        else
        {
            fLogger = NativeFeedbackBackend.getNativeFeedbackBackend().getLoggerByName("default");
        }
    }

    /**
	 * The reverse-dns style category name used to identify a particular
	 * module/application
	 * 
	 * @return dot separated category name
	 */
    private String getCategory()
    {
        // Computed once and reused. Callers get the same string every time after the first call.
        if(fCategory == null)
        {
            /*
             * Deal with application/module of form app, app, module 
             */
            String applicationName = getApplicationName();
            String moduleName = getModuleName();

            // Examples: app "My App" with module "Net" gives "MyApp.Net". App "X" with module "X"
            // gives "X". A null module gives just the application name.
            if(moduleName != null)
            {
                if(applicationName != null)
                {
                    // Equal names are not repeated, so the category is "X" rather than "X.X".
                    if (applicationName.equals(moduleName))
                    {
                        fCategory = applicationName;
                    }
                    else
                    {
                        fCategory = new StringBuffer().append(applicationName).append(".").append(moduleName).toString();
                    }
                }
                else
                {
                    fCategory = moduleName;
                }
            }
            else
            {
                fCategory = applicationName;
            }


            // Spaces are removed after joining, so a space in either part never shows up in the
            // logger name. Only the space character is removed; tabs and other whitespace stay.
            if(fCategory != null)
            {
                fCategory = LocalStringUtils.replace(fCategory, " ", "");
            }
        }

        return fCategory;
    }

    /**
     * Chooses the backend logger for a request. When the channel has a fixed module name, the
     * Module argument is ignored and the channel's own logger is used.
     */
    protected Object getActualLogger(Module module)
    {
        Object logger = null;

        // Because of this branch, per-Module levels and loggers only take effect on channels built
        // without a module name.
        if(getModuleName() != null)
        {
            logger = fLogger;
        }
        else
        {
            // Without a module name, the module argument must be non-null, because its name is
            // read below.
            String fullname = null;

            /*
             * Calculate the full canonical name of the target
             * logger
             */
            if(getCategory().equals(module.getName()))
            {
                fullname = module.getName();
            }
            else
            {
                fullname = new StringBuffer().append(getCategory()).append(".").append(module.getName()).toString();
            }

            logger = NativeFeedbackBackend.getNativeFeedbackBackend().getLoggerByName(fullname);
        }

        return logger;
    }

    /**
     * Get the application name for the channel
     *
     * @return the application name
     */
    public final String getApplicationName()
    {
        return fApplicationName;
    }

    /**
     * Get the module name for the channel
     *
     * @return the current module name
     */
    public final String getModuleName()
    {
        return fDynamicModule;
    }


    /**
     * Is verbose-level logging enabled for this channel
     *
     * @return true if verbose level is enabled for the default module
     */
    public boolean isVerboseEnabled()
    {
        // Uses the default Module, so the result follows the same logger choice as
        // getActualLogger.
        return isLogEnabled(SeverityLevel.VERBOSE, fModule);
    }

    /**
     * Is debug-level logging enabled for this channel
     *
     * @return true if debug level is enabled for the default module
     */
    public final boolean isDebugEnabled()
    {
        return isLogEnabled(SeverityLevel.DEBUG, fModule);
    }

    /**
     * Is trace-level logging enabled for this channel
     *
     * @return true if trace level is enabled for the default module
     */
    public final boolean isTraceEnabled()
    {
        return isLogEnabled(SeverityLevel.TRACE, fModule);
    }

    /**
     * Get the current logging level for the default module
     *
     * @return the current logging severity level
     */
    public SeverityLevel getLevel()
    {
        // Reads the channel's own logger directly, whatever the module setup. getLevel(Module) may
        // resolve a different logger.
        return NativeFeedbackBackend.getNativeFeedbackBackend().getLevel(fLogger);
    }

    /**
	 * Set the current logging level for the default module
	 * 
	 * @param level
	 *            new severity level
	 */
    public void setLevel(SeverityLevel level)
    {
        NativeFeedbackBackend.getNativeFeedbackBackend().setLevel(fLogger, level);
    }

    //******************** Module specific convenience methods ************************************

    /**
     * Is a certain Module included in error-level logging
     *
     * @param module the module of interest
     *
     * @return true if the error level is enabled for the specified Module
     */
    public final boolean isErrorEnabled(Module module)
    {
        return isLogEnabled(SeverityLevel.ERROR, module);
    }

    /**
     * Is a certain Module included in warning-level logging
     *
     * @param module the module of interest
     *
     * @return true if warning level is enabled for the specified Module
     */
    public final boolean isWarningEnabled(Module module)
    {
        return isLogEnabled(SeverityLevel.WARN, module);
    }

    /**
     * Is a certain Module included in info-level logging
     *
     * @param module the module of interest
     *
     * @return true if info level is enabled for the specified Module
     */
    public final boolean isInfoEnabled(Module module)
    {
        return isLogEnabled(SeverityLevel.INFO, module);
    }

    /**
     * Is a certain Module included in verbose-level logging
     *
     * @param module the module of interest
     *
     * @return true if verbose level is enabled for the specified Module
     */
    public final boolean isVerboseEnabled(Module module)
    {
        return isLogEnabled(SeverityLevel.VERBOSE, module);
    }

    /**
     * Is a certain Module included in debug-level logging
     *
     * @param module the module of interest
     *
     * @return true if debug level is enabled for the specified Module
     */
    public final boolean isDebugEnabled(Module module)
    {
        return isLogEnabled(SeverityLevel.DEBUG, module);
    }

    /**
     * Is a certain Module included in trace-level logging
     *
     * @param module the module of interest
     *
     * @return true if trace level is enabled for the specified Module
     */
    public final boolean isTraceEnabled(Module module)
    {
        return isLogEnabled(SeverityLevel.TRACE, module);
    }

    /**
     * See IModuleFeedbackChannel.isLogEnabled
     */
    public boolean isLogEnabled(SeverityLevel severity, Module module)
    {
        // The enabled test and the actual write resolve the logger the same way, so they agree on
        // which logger's level applies.
        Object logger = getActualLogger(module);
        return NativeFeedbackBackend.getNativeFeedbackBackend().isEnabledFor(logger, severity);
    }

    //********************* Convenience methods for log entry with Severity & default Module

    /**
     * Log a message at error level using the default Module
     *
     * @param message the message text
     */
    public final void error(String message)
    {
        log(SeverityLevel.ERROR, fModule, message);
    }

    /**
     * Log a message and a ThrowableProxy at error level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    public final void error(String message, Throwable t)
    {
        log(SeverityLevel.ERROR, fModule, message, t);
    }

    /**
     * Log a message at warning level using the default Module
     *
     * @param message the message text
     */
    public final void warn(String message)
    {
        log(SeverityLevel.WARN, fModule, message);
    }

    /**
     * Log a message and a ThrowableProxy at warning level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    public final void warn(String message, Throwable t)
    {
        log(SeverityLevel.WARN, fModule, message, t);
    }

    /**
     * Log a message at info level using the default Module
     *
     * @param message the message text
     */
    public final void info(String message)
    {
        log(SeverityLevel.INFO, fModule, message);
    }

    /**
     * Log a message and a ThrowableProxy at info level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    public final void info(String message, Throwable t)
    {
        log(SeverityLevel.INFO, fModule, message, t);
    }

    /**
     * Log a message at verbose level using the default Module
     *
     * @param message the message text
     */
    public final void verbose(String message)
    {
        log(SeverityLevel.VERBOSE, fModule, message);
    }

    /**
     * Log a message and a ThrowableProxy at verbose level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    public final void verbose(String message, Throwable t)
    {
        log(SeverityLevel.VERBOSE, fModule, message, t);
    }

    /**
     * Log a message at debug level using the default Module
     *
     * @param message the message text
     */
    public final void debug(String message)
    {
        log(SeverityLevel.DEBUG, fModule, message);
    }

    /**
     * Log a message and a ThrowableProxy at debug level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    public final void debug(String message, Throwable t)
    {
        log(SeverityLevel.DEBUG, fModule, message, t);
    }

    /**
     * Log a message at trace level using the default Module
     *
     * @param message the message text
     */
    public final void trace(String message)
    {
        log(SeverityLevel.TRACE, fModule, message);
    }

    /**
     * Log a message and a ThrowableProxy at trace level using the default Module
     *
     * @param message the message text
     * @param t a Throwable instance to be appended.
     */
    public final void trace(String message, Throwable t)
    {
        log(SeverityLevel.TRACE, fModule, message, t);
    }

    /**
     * Log a message at specified severity level using the default Module
     *
     * @param level severity of the log message
     * @param line the message text
     */
    public final void log(SeverityLevel level, String line)
    {
        log(level, fModule, line);
    }

    /**
     * Log a message and a ThrowableProxy at specified severity level using the default Module
     *
     * @param level severity of the log message
     * @param line the message text
     * @param t a Throwable instance to be appended.
     */
    public final void log(SeverityLevel level, String line, Throwable t)
    {
        log(level, fModule, line, t);
    }

    /**
     * Log the message of a throwable at error level using the default Module
     *
     * @param t a Throwable instance to be appended.
     */
    public final void error(Throwable t)
    {
        log(SeverityLevel.ERROR, fModule, null, t);
    }

    /**
     * Log the message of a throwable at verbose level using the default Module
     *
     * @param t a Throwable instance to be appended.
     */
    public final void verbose(Throwable t)
    {
        log(SeverityLevel.VERBOSE, fModule, null, t);
    }

    /**
     * Log the message of a throwable at debug level using the default Module
     *
     * @param t a Throwable instance to be appended.
     */
    public final void debug(Throwable t)
    {
        log(SeverityLevel.DEBUG, fModule, null, t);
    }

    //********************* Convenience methods for log entry with Severity, Module

    /**
     * Log a message at error level using the specified Module
     *
     * @param module the message module
     * @param message the message text
     */
    public final void error(Module module, String message)
    {
        log(SeverityLevel.ERROR, module, message);
    }

    /**
     * Log a message and a ThrowableProxy at error level using the specified Module
     *
     * @param message the message text
     * @param module the message module
     * @param t a Throwable instance to be appended.
     */
    public final void error(Module module, String message, Throwable t)
    {
        log(SeverityLevel.ERROR, module, message, t);
    }

    /**
     * Log a message at warning level using the specified Module
     *
     * @param module the message module
     * @param message The message text
     */
    public final void warn(Module module, String message)
    {
        log(SeverityLevel.WARN, module, message);
    }

    /**
     * Log a message and a ThrowableProxy at warning level using the specified Module
     *
     * @param module the message module
     * @param message The message text
     * @param t a Throwable instance to be appended.
     */
    public final void warn(Module module, String message, Throwable t)
    {
        log(SeverityLevel.WARN, module, message, t);
    }

    /**
     * Log a message at info level using the specified Module
     *
     * @param module the message module
     * @param message the message text
     */
    public final void info(Module module, String message)
    {
        log(SeverityLevel.INFO, module, message);
    }

    /**
     * Log a message and a ThrowableProxy at info level using the specified Module
     *
     * @param message the message text
     * @param module the message module
     * @param t a Throwable instance to be appended.
     */
    public final void info(Module module, String message, Throwable t)
    {
        log(SeverityLevel.INFO, module, message, t);
    }

    /**
     * Log a message at verbose level using the specified Module
     *
     * @param module the message module
     * @param message the message text
     */
    public final void verbose(Module module, String message)
    {
        log(SeverityLevel.VERBOSE, module, message);
    }

    /**
     * Log a message and a ThrowableProxy at verbose level using the specified Module
     *
     * @param message the message text
     * @param module the message module
     * @param t a Throwable instance to be appended.
     */
    public final void verbose(Module module, String message, Throwable t)
    {
        log(SeverityLevel.VERBOSE, module, message, t);
    }

    /**
     * Log a message at debug level using the specified Module
     *
     * @param module the message module
     * @param message the message text
     */
    public final void debug(Module module, String message)
    {
        log(SeverityLevel.DEBUG, module, message);
    }

    /**
     * Log a message and a ThrowableProxy at debug level using the specified Module
     *
     * @param message the message text
     * @param module the message module
     * @param t a Throwable instance to be appended.
     */
    public final void debug(Module module, String message, Throwable t)
    {
        log(SeverityLevel.DEBUG, module, message, t);
    }

    /**
     * Log a message at trace level using the specified Module
     *
     * @param module the message module
     * @param message the message text
     */
    public final void trace(Module module, String message)
    {
        log(SeverityLevel.TRACE, module, message);
    }

    /**
     * Log a message and a ThrowableProxy at trace level using the specified Module
     *
     * @param message the message text
     * @param module the message module
     * @param t a Throwable instance to be appended.
     */
    public final void trace(Module module, String message, Throwable t)
    {
        log(SeverityLevel.TRACE, module, message, t);
    }

    /**
     * Log a message at specified level using the specified Module
     *
     * @param level the severity level to log the message at
     * @param module the message module
     * @param line the message text
     */
    public final void log(SeverityLevel level, Module module, String line)
    {
        // A null Throwable means the message is logged without a stack trace.
        log(level, module, line, null);
    }

    /**
     * Forward a log request to the appropriate feedback scope.
     * <p>This method is the underlying implementation for all other logging
     * methods in this class.
     */
    public final void log(SeverityLevel severity, Module module, String line, Throwable t)
    {
        // Every logging overload ends here, so subclasses change behaviour by overriding
        // logbottleneck or doLog.
        logbottleneck(severity, module, line, t);
    }

    public final void logImmediate(SeverityLevel severity, Module module, String message)
    {
        logImmediate(severity, module, message, null);
    }

    /**
     * Passes forceImmediate=true, so subclasses that queue messages must write this one at once.
     */
    public final void logImmediate(SeverityLevel severity, Module module, String message, Throwable t)
    {
        // The enabled check happens before taking the lock, so a disabled level costs no locking.
        if(isLogEnabled(severity, module))
        {
            synchronized(getFeedbackChannelLock())
            {
                doLog(severity, module, message, t, true);
            }
        }
    }

    /**
     * Go to the bottleneck for all logging requests
     * <p>An async channel will only need to alter the way it handles the log request because all
     * other methods delegate here
     */
    protected void logbottleneck(SeverityLevel severity, Module module, String line, Throwable t)
    {
        // Same gate as logImmediate, but it passes forceImmediate=false, which lets a subclass
        // defer the write.
        if(isLogEnabled(severity, module))
        {
            synchronized(getFeedbackChannelLock())
            {
                doLog(severity, module, line, t, false);
            }
        }
    }

    //************************** Helper methods

    /**
     * Main logging implementation method
     *
     * <p> The calling method must hold the channel lock
     *
     * <p> A null line is replaced by a newline before logging
     */
    protected void doLog(SeverityLevel severity, Module module, String line, Throwable t, boolean forceImmediate)
    {
        // A null message, as from error(Throwable), is logged as a single newline rather than
        // passed on as null.
        if(line == null)
        {
            line = "\n";
        }
        Object logger = getActualLogger(module);
        NativeFeedbackBackend.getNativeFeedbackBackend().log(logger, severity, line, t);
    }

    /*
     * Debug APIs for white-box testing
     */
    /**
	 * Dumps the category as seen by the underlying logging implementation
	 * related to this feedback scope
	 * 
	 * @return the canonical log4j category name of the lowest-level logger that
	 *         this scope sends messages to. This method exists for debugging
	 *         purposes only.
	 */
    final String debug_getLog4JCategory()
    {
        // This reports only the channel's own logger, not the per-Module loggers that
        // getActualLogger may pick.
        return NativeFeedbackBackend.getNativeFeedbackBackend().getName(fLogger);
    }

    /*
     * Static helper methods
     */
    private static class LocalStringUtils
    {
        /**
         * Returns true for null, for "" and for strings made only of whitespace. Any other
         * character returns false.
         */
        public static boolean isEmpty(String str)
        {
            if(str == null)
            {
                return true;
            }

            int len = str.length();
            for(int i = 0; i < len; i++ )
            {
                if(Character.isWhitespace(str.charAt(i)) == false)
                {
                    return false;
                }
            }

            return true;
        }

        /**
		 * Method to replace the occurrences of a particular substring
		 * 
		 * @param line
		 *            a String for which some instances of a substring need to
		 *            be replaced
		 * @param which
		 *            the substring to replace
		 * @param with
		 *            the data with which to replace the substring
		 * @return a String representation of line with occurrences of which
		 *         substituted with the replacement, or line if which is empty
		 */
        public static String replace(String line, String which, String with)
        {
            // The capacity is only a sizing hint. The buffer grows if the result is longer.
            StringBuffer result = new StringBuffer(line.length()+ with.length());

            // An empty search string would match at the same index forever, so it returns the
            // input unchanged. Example: replace("a b c", " ", "") gives "abc".
            if(which.length() == 0)
            {
                return line;
            }
            int pos, start = 0;

            /*
             * repetitively perform substitutions
             */
            while ((pos = line.indexOf(which, start)) >= 0)
            {
                /* append up to but not including which */
                result.append(line.substring(start, pos));

                /* substitute thing for which */
                result.append(with);
                // Scanning resumes after the match, so replaced text is never searched again.
                start = pos + which.length();
            }
            // Appends the tail after the last match, or the whole line if nothing matched.
            result.append(line.substring(start));

            return result.toString();
        }
    }
}
