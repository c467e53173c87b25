package com.dorratra.util.feedback.backend.log4j;

import com.dorratra.org.apache.log4j.BasicConfigurator;
import com.dorratra.org.apache.log4j.ConsoleAppender;
import com.dorratra.org.apache.log4j.Level;
import com.dorratra.org.apache.log4j.LogManager;
import com.dorratra.org.apache.log4j.Logger;
import com.dorratra.org.apache.log4j.PatternLayout;
import com.dorratra.org.apache.log4j.PropertyConfigurator;
import com.dorratra.util.feedback.Log4JSeverityLevel;
import com.dorratra.util.feedback.SeverityLevel;
import com.dorratra.util.feedback.backend.IFeedbackBackend;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Stateless singleton; all configuration it applies is global Log4J state, so every caller shares
 * it.
 */
public class Log4JBackend implements IFeedbackBackend
    {
    /*
     * The sole instance of this singleton.
     */
    private static final IFeedbackBackend sSingleton = new Log4JBackend();

    /*
     * Returns the singleton.
     */
    public static IFeedbackBackend getLog4JBackend()
        {
        return sSingleton;
        }

    /*
     * The prefix string for all Log4J properties.  Used to scan a Properties object
     * for all Log4J configuration information.
     */
    private static final String kLog4JPropertyPrefix = "log4j";

    /*
     * Private constructor for singleton
     */
    private Log4JBackend()
        {
        }

    /*
     * Returns an object cookie for the named logger.
     */
    public Object getLoggerByName(String name)
        {
        // Log4J returns the same Logger for the same name, so repeated lookups yield one shared
        // cookie.
        Logger l = LogManager.getLogger(name);
        return l;
        }

    /*
     * Sets global Log4J configuration based on the value of the passed string.
     * Valid strings are DefaultSystemOut and DefaultSystemError.
     */
    public void setGlobalDefaults(String defaultOutputTarget)
        {
        /*
         * Set up Log4J system
         */
        /*
         * Convert WM's default output semantic to Log4J's.
         */
        String log4JTarget = mapLog4JTarget(defaultOutputTarget);
        // Layout yields lines like "3/05/24 02:15:09 PM UTC [INFO] [my.logger] text" followed by a
        // line separator.
        PatternLayout layout = new PatternLayout(
            "%d{M/dd/yy hh:mm:ss a z} [%-3p] [%c] %m%n");
        ConsoleAppender consoleAppender = new ConsoleAppender(
            layout, log4JTarget);
        // Attaches the console appender to the root logger, so every logger without its own
        // settings writes through it.
        BasicConfigurator.configure(consoleAppender);

        // Root starts at INFO regardless of target; callers change it later through setRootLevel.
        Logger.getRootLogger().setLevel(Log4JSeverityLevel.INFO);
        }

    /*
     * Maps our default output constant to one of Log4J's.
     */
    private static String mapLog4JTarget(String defaultOutputTarget)
        {
        // Throws NullPointerException when the target is null; any unrecognised value falls
        // through to System.err.
        if (defaultOutputTarget.equals("DefaultSystemOut"))
            {
            return "System.out";
            } else if (defaultOutputTarget.equals("DefaultSystemError"))
            {
            return "System.err";
            } else
            {
            // Should never hit this.
            return "System.err";
            }
        }


    /*
     * Sets global Log4J configuration based on the passed Properties object.
     */
    public void setGlobalConfiguration(Properties props)
        {
        // The log directory must exist before PropertyConfigurator opens the file appender, or the
        // file cannot be created.
        ensureLogDirectory(props);
        PropertyConfigurator.configure(props);
        }

    /*
     * Creates the parent directory of the configured log file if it
     * doesn't exist yet, so that Log4J can create the file itself.
     */
    private void ensureLogDirectory(Properties props)
        {
        // Only the appender named "logfile" is checked; files of other appenders get no directory
        // created.
        final String kLogfilePropKey = "log4j.appender.logfile.File";
        String logfile = props.getProperty(kLogfilePropKey);
        if (logfile != null)
            {
            try
                {
                // A bare file name has no parent, so getParentFile returns null and nothing is
                // created.
                File file = new File(logfile).getParentFile();
                if (file != null && !file.exists())
                    {
                    // Failure of mkdirs or any exception here is ignored; Log4J then reports its
                    // own error when opening the file.
                    file.mkdirs();
                    }
                } catch (Exception e)
                {
                }
            }
        }

    /*
     * Sets Log4J configuration based on the passed Properties object.
     */
    public void configureFromProperties(Properties properties)
        {
        // Make sure the directory for any log file we might be writing to
        // exists.
        ensureLogDirectory(properties);
        PropertyConfigurator.configure(properties);
        }

    /*
     * Scans the passed Properties object for Log4J properties.
     */
    public boolean containsLoggingConfiguration(Properties props)
        {
        // Only keys that are Strings are expected here; the cast below fails on any other key
        // type.
        Enumeration e = props.propertyNames();
        while (e.hasMoreElements())
            {
            String attribute = (String) e.nextElement();
            // Matches "log4j" anywhere in the name, not only as a prefix, so "my.log4j.flag" also
            // counts.
            if (attribute.indexOf(kLog4JPropertyPrefix) >= 0)
                {
                // The properties file seems to have some Log4J
                // configuration in it, so we use that to initialize
                // the Log4J system rather than the defaults.
                return true;
                }
            }
        return false;
        }

    /*
     * Just casts the opaque Object to a Logger object.
     */
    private Logger getLoggerFromObjectCookie(Object cookie)
        {
        // Throws ClassCastException if the cookie did not come from getLoggerByName.
        return (Logger) cookie;
        }

    /*
     * Logs a message at a given logging level.  Also logs an exception
     * if passed.
     */
    public void log(
        Object logger,
        SeverityLevel level,
        Object message,
        Throwable cause)
        {
        getLoggerFromObjectCookie(logger).log(
            Log4JSeverityLevel.getLog4JSeverityLevel(level),
            message, cause);
        }

    /*
     * Returns the effective logging level of the passed logger.
     */
    public SeverityLevel getEffectiveLevel(Object logger)
        {
        Level level = getLoggerFromObjectCookie(logger).getEffectiveLevel();
        return Log4JSeverityLevel.getSeverityLevelFromLog4J(level);
        }

    /*
     * Returns the explicitly set logging level of the passed logger, or null
     * if the logger does not have an explicitly set level.
     */
    public SeverityLevel getLevel(Object logger)
        {
        Level level = getLoggerFromObjectCookie(logger).getLevel();
        // A null level from a logger without its own setting is passed on to the mapping, which
        // determines what the caller receives.
        return Log4JSeverityLevel.getSeverityLevelFromLog4J(level);
        }

    /*
     * Sets the logging level of the passed logger.
     */
    public void setLevel(Object logger, SeverityLevel newLevel)
        {
        getLoggerFromObjectCookie(logger).setLevel(
            Log4JSeverityLevel.getLog4JSeverityLevel(newLevel));
        }

    /*
     * Returns true if the passed logger is enabled for the passed level.
     */
    public boolean isEnabledFor(Object logger, SeverityLevel level)
        {
        return getLoggerFromObjectCookie(logger).isEnabledFor(
            Log4JSeverityLevel.getLog4JSeverityLevel(level));
        }

    /*
     * Sets the logging level of the root logger.
     */
    public void setRootLevel(SeverityLevel level)
        {
        LogManager.getRootLogger().setLevel(
            Log4JSeverityLevel.getLog4JSeverityLevel(level));
        }

    /*
     * Returns true if the root logger is enabled for the passed level.
     */
    public boolean isRootEnabledFor(SeverityLevel level)
        {
        return LogManager.getRootLogger().isEnabledFor(
            Log4JSeverityLevel.getLog4JSeverityLevel(level));
        }

    /*
     * Returns the name of the passed logger.
     */
    public String getName(Object logger)
        {
        return getLoggerFromObjectCookie(logger).getName();
        }
    }
