package com.dorratra.util.feedback;

/**
 * The severity of a feedback message, from ERROR (most severe) down to TRACE. The backend maps each
 * level onto its own level type.
 */
public final class SeverityLevel
{
    public static final SeverityLevel ERROR   = new SeverityLevel("ERROR");
    public static final SeverityLevel WARN    = new SeverityLevel("WARN");
    public static final SeverityLevel INFO    = new SeverityLevel("INFO");
    public static final SeverityLevel VERBOSE = new SeverityLevel("VERBOSE");
    public static final SeverityLevel DEBUG   = new SeverityLevel("DEBUG");
    public static final SeverityLevel TRACE   = new SeverityLevel("TRACE");

    private final String fName;

    /**
     * The constructor is private, so the six constants are the only instances and can be compared
     * with ==, as Log4JSeverityLevel does.
     */
    private SeverityLevel(String name)
    {
        fName = name;
    }

    public String toString()
    {
        return fName;
    }
}
