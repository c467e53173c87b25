/*
 * Constants for automatic backend detection: for each setting, the property key and its default
 * value, plus one minimum for the per-thread limit. ExitPointDetectionConfiguration reads them to
 * seed its fields and to build the hot configuration properties.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint;

/**
 * All properties related to automatic backend detection feature 
 */
public class ExitPointDetectionProperties {

    // Property to enable/disable automatic backend detection feature
    public static final String EXITPOINT_DETECTION_ENABLED_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.enabled";
    /**
     * Detection is off unless this property is set, so the recorder starts with recording
     * disabled.
     */
    public static final boolean EXITPOINT_DETECTION_ENABLED_PROPERTY_DEFAULT_VALUE = false;

    // Rules Processing properties
    public static final String EXITPOINT_DETECTION_SKIP_PACKAGES_ESSENTIAL_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.rules.skip.pkgs.essential";
    /**
     * A comma-separated list, parsed and trimmed into a set. RulesHelper merges it with the
     * additional list to build the package skip rule.
     */
    public static final String EXITPOINT_DETECTION_SKIP_PACKAGES_ESSENTIAL_PROPERTY_DEFAULT_VALUE = "com.ca,com.dorratra,java,javax,sun,com.sun";
    
    public static final String EXITPOINT_DETECTION_SKIP_PACKAGES_ADDITIONAL_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.skip.pkgs";
    /**
     * Extra packages that users add on top of the essential list.
     */
    public static final String EXITPOINT_DETECTION_SKIP_PACKAGES_ADDITIONAL_PROPERTY_DEFAULT_VALUE = "";

    // Stack Trace Recording Properties
    public static final String EXITPOINT_DETECTION_STACKTRACES_RECORD_MAX_THREADS_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.stackTraces.record.threads.count.max";
    /**
     * Used as the ticket total of TraceRecordingTicketMaster; validation allows 0 or more.
     */
    public static final int EXITPOINT_DETECTION_STACKTRACES_RECORD_MAX_THREADS_PROPERTY_DEFAULT_VALUE = 2;

    public static final String EXITPOINT_DETECTION_STACKTRACES_RECORD_LIMIT_PER_THREAD_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.stackTraces.record.limitPerThread";
    public static final int EXITPOINT_DETECTION_STACKTRACES_RECORD_LIMIT_PER_THREAD_PROPERTY_DEFAULT_VALUE = 5;
    /**
     * The per-thread limit validator rejects any value below this minimum.
     */
    public static final int EXITPOINT_DETECTION_STACKTRACES_RECORD_LIMIT_PER_THREAD_PROPERTY_MIN_VALUE = 2;

    public static final String EXITPOINT_DETECTION_STACKTRACES_RECORD_WAIT_INTERVALS_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.stackTraces.record.waitIntervals.max";
    /**
     * Used as the candidate finder's number of intervals to elapse before a thread is picked
     * again.
     */
    public static final int EXITPOINT_DETECTION_STACKTRACES_RECORD_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE = 5;

    // Detection specific properties
    public static final String EXITPOINT_DETECTION_LOG_STACKTRACE_ENABLED_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.log.stackTrace.enabled";
    public static final boolean EXITPOINT_DETECTION_LOG_STACKTRACE_ENABLED_PROPERTY_DEFAULT_VALUE = true;

    public static final String EXITPOINT_DETECTION_CANDIDATE_FINDER_INTERVAL_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.candidate.finder.intervalSeconds";
    /**
     * The value is in seconds, so 600 runs the candidate finder every ten minutes. It must be
     * greater than zero.
     */
    public static final int EXITPOINT_DETECTION_CANDIDATE_FINDER_INTERVAL_PROPERTY_DEFAULT_VALUE = 600;

    // Properties Related to the Sustainability Metrics
    public static final String EXITPOINT_DETECTION_SUSTAINABILITY_METRICS_ENABLED_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.sustainability.metrics.enabled";
    public static final boolean EXITPOINT_DETECTION_SUSTAINABILITY_METRICS_ENABLED_PROPERTY_DEFAULT_VALUE = true;

    public static final String EXITPOINT_DETECTION_CIRCUIT_BREAKER_ENABLED_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.circuitBreaker.enabled";
    public static final boolean EXITPOINT_DETECTION_CIRCUIT_BREAKER_ENABLED_PROPERTY_DEFAULT_VALUE = true;

    public static final String EXITPOINT_DETECTION_CIRCUIT_BREAKER_INTERVAL_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.circuitBreaker.intervalSeconds";
    /**
     * The value is in seconds, so 3600 runs the circuit breaker once an hour. It must be greater
     * than zero.
     */
    public static final int EXITPOINT_DETECTION_CIRCUIT_BREAKER_INTERVAL_PROPERTY_DEFAULT_VALUE = 3600;

    /** Maximum number of intervals the circuit breaker waits */
    public static final String EXITPOINT_DETECTION_CIRCUIT_BREAKER_MAX_WAIT_INTERVALS_PROPERTY_KEY = "introscope.agent.automatic.backend.detection.circuitBreaker.waitIntervals.max";
    /**
     * The value is a count of circuit breaker intervals. Validation allows zero or more.
     */
    public static final int EXITPOINT_DETECTION_CIRCUIT_BREAKER_MAX_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE = 128;
}
