package com.dorratra.util.feedback;

import com.dorratra.org.apache.log4j.Level;

/**
 * Maps SeverityLevel onto Log4J levels. Log4J has no VERBOSE, so it is added here between INFO and
 * DEBUG.
 */
public class Log4JSeverityLevel extends Level
{
    /**
     * This lies between Log4J's DEBUG (10000) and INFO (20000). A VERBOSE message is logged when
     * the threshold is VERBOSE or lower.
     */
    public static final int VERBOSE_INT = 15000;

    /**
     * 7 is syslog's debug priority.
     */
    public static final Level VERBOSE = new Log4JSeverityLevel(VERBOSE_INT, "VERBOSE", 7);

    protected Log4JSeverityLevel(int level, String levelStr, int syslogEquivalent)
    {
        super(level, levelStr, syslogEquivalent);
    }

    public static Level getLog4JSeverityLevel(SeverityLevel level)
    {
        if (level == SeverityLevel.ERROR)
            return Level.ERROR;
        if (level == SeverityLevel.WARN)
            return Level.WARN;
        if (level == SeverityLevel.INFO)
            return Level.INFO;
        if (level == SeverityLevel.VERBOSE)
            return VERBOSE;
        if (level == SeverityLevel.DEBUG)
            return Level.DEBUG;
        if (level == SeverityLevel.TRACE)
            return Level.TRACE;
        // A null or unknown level gives null.
        return null;
    }

    /**
     * A null level (a logger without its own setting) gives null; a level between two of ours maps
     * to the nearer more severe one.
     */
    public static SeverityLevel getSeverityLevelFromLog4J(Level level)
    {
        if (level == null)
            return null;
        // Levels are checked from most severe down, so a value between two levels takes the lower
        // one. For example, 12000 gives DEBUG, and anything under DEBUG_INT gives TRACE.
        int value = level.toInt();
        if (value >= Level.ERROR_INT)
            return SeverityLevel.ERROR;
        if (value >= Level.WARN_INT)
            return SeverityLevel.WARN;
        if (value >= Level.INFO_INT)
            return SeverityLevel.INFO;
        if (value >= VERBOSE_INT)
            return SeverityLevel.VERBOSE;
        if (value >= Level.DEBUG_INT)
            return SeverityLevel.DEBUG;
        return SeverityLevel.TRACE;
    }
}
