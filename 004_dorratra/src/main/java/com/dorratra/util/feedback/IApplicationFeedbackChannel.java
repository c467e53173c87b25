package com.dorratra.util.feedback;

import com.dorratra.util.heartbeat.IntervalHeartbeat;
import com.dorratra.util.properties.IndexedProperties;

/**
 * Adds configuration, buffering and async-logging controls on top of the module logging API.
 */
public interface IApplicationFeedbackChannel extends IModuleFeedbackChannel
{
    /**
     * Utility method for stopping asynchronous logging if it is turned on.
     * You should turn off async logging before you unload a probe.  Otherwise,
     * the Probe Heartbeat will still have an instance of this behavior object
     * hold, and we won't be able to remove the behavior from the heartbeat.
     *
     */
    void removeAsyncLoggingFromHeartbeat();

    /**
     * Simple method to turn the internal buffering on or off
     *
     * @param yayOrNay If true, then buffering will occur
     */
    void setShouldBuffer(boolean yayOrNay);

    /**
     * Utility block to extract logging parameters from the properties; knows the key names that are used to define log parameters,
     * and delegates to the other helpers depending on which set of parameters are present.
     * @param properties the properties object to extract information from
     */
    void setConfiguration(IndexedProperties properties);

    /**
     * WATCHED CONFIG FILE.
     *
     * @param heartbeat The heartbeat through which to watch the file for changes
     * @param filename The file to monitor
     */
    void setConfiguration(String filename, IntervalHeartbeat heartbeat);

    /**
     * Sets the root logger to verbose level.
     */
    void setRootVerbose();

    /**
     *
     * @param properties the properties to test
     * @return true if for any of the accepted property sets, the required property is present.  For property sets besides the default set, the required property must be the leading portion of some other set
     */
    boolean containsLoggingConfiguration(IndexedProperties properties);

    /**
     * Add the asynchronous logging behavior to a heartbeat
     * @param heartbeat The heartbeat to which the logging behavior should be added.
     */
    void addAsyncLoggingToHeartbeat(IntervalHeartbeat heartbeat);
}
