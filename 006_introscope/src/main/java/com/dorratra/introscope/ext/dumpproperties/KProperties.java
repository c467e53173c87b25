package com.dorratra.introscope.ext.dumpproperties;

import com.dorratra.util.properties.IndexedProperties;

/**
 * Holds constants for properties.
 * 
 */
public class KProperties 
{
    static public final String kIntroscopeSupportabilityProperty = "introscope.ext.supportability";

    static public final String kSmartStorPollingProperty = "introscope.ext.supportability.smartstor.interval";
    static public final String kMonitorPerformanceStatsInterval = "introscope.ext.supportability.perfstats.interval";
    static public final String kMonitorMemoryStatsInterval = "introscope.ext.supportability.memory.interval";

    static public final String kAgentMetricCountProperty = "introscope.ext.agent.metric.count";

    private KProperties() {}

    /**
     * True only if both the system property "com.dorratra." plus the name and the agent property are
     * true. A missing value counts as true in both places, so the feature is on by default.
     */
    public static boolean propertyIsTrue(String propName, IndexedProperties props) {
        boolean systemProp = System.getProperty("com.dorratra." + propName, "true").equalsIgnoreCase("true");
        return systemProp && props.getBooleanProperty(propName, true);
    }

    /** 
     * Gets an int property. A system property named "com.dorratra." followed by the property
     * name takes precedence; otherwise the value is read from the given IndexedProperties.

     * @param props - the properties to read from when no system property is set
     * @param propName - the property to look up, without the "com.dorratra." prefix
     * @param defaultValue - the value to return if the property is not set or not a number
     * @return the property value
     */
    public static int getIntValue(IndexedProperties props, String propName, int defaultValue)
    {
        // Integer.getInteger is used only when the system property is present; if its value is not
        // a number, the result is defaultValue, not the agent property.
        if (System.getProperty("com.dorratra." + propName) == null) {
            return props.getIntProperty(propName, defaultValue);
        }
        return Integer.getInteger("com.dorratra." + propName, defaultValue);
    }


}
