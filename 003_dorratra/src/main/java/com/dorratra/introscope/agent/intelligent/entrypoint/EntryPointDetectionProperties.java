/*
 * Holds the configuration keys of entry-point detection, each paired with a default value. The
 * keys cover enabling and complete shutdown, rule inputs such as skipped method names, packages,
 * interesting method names, application packages and stack-trace percentages, recording limits,
 * task intervals, anomaly limits and the circuit breaker. List defaults are written as
 * comma-separated strings.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint;

public class EntryPointDetectionProperties {
    //property keys
    public static final String ENTRYPOINT_DETECTION_ENABLED_PROPERTY_KEY = "introscope.agent.deep.entrypoint.enabled";
    public static final boolean ENTRYPOINT_DETECTION_ENABLED_PROPERTY_DEFAULT_VALUE = true;

    public static final String ENTRYPOINT_DETECTION_COMPLETE_SHUTDOWN_PROPERTY_KEY = "introscope.agent.deep.entrypoint.shutdown";
    public static final boolean ENTRYPOINT_DETECTION_COMPLETE_SHUTDOWN_PROPERTY_DEFAULT_VALUE = false;

    public static final String ENTRYPOINT_DETECTION_SKIP_METHOD_NAMES_PROPERTY_KEY = "introscope.agent.deep.entrypoint.rules.skip.methodNames";
    /**
     * The default skips constructors, which appear as <init> in stack traces, and methods named
     * run.
     */
    public static final String ENTRYPOINT_DETECTION_SKIP_METHOD_NAMES_PROPERTY_DEFAULT_VALUE = "<init>,run";

    public static final String ENTRYPOINT_DETECTION_SKIP_PACKAGES_ESSENTIAL_PROPERTY_KEY = "introscope.agent.deep.entrypoint.rules.skip.pkgs.essential";
    /**
     * RulesSettings merges the additional packages from the next key into this set before building
     * its SkipPackageRule.
     */
    public static final String ENTRYPOINT_DETECTION_SKIP_PACKAGES_ESSENTIAL_PROPERTY_DEFAULT_VALUE = "com.ca,com.dorratra,java,javax,sun,com.sun,oracle.jdbc";

    public static final String ENTRYPOINT_DETECTION_SKIP_PACKAGES_ADDITIONAL_PROPERTY_KEY = "introscope.agent.deep.entrypoint.skip.pkgs";
    public static final String ENTRYPOINT_DETECTION_SKIP_PACKAGES_ADDITIONAL_PROPERTY_DEFAULT_VALUE = "";

    public static final String ENTRYPOINT_DETECTION_INTERESTING_METHOD_NAMES_PROPERTY_KEY = "introscope.agent.deep.entrypoint.rules.interesting.methodNames";
    public static final String ENTRYPOINT_DETECTION_INTERESTING_METHOD_NAMES_PROPERTY_DEFAULT_VALUE = "";
    /**
     * Kept apart from the empty property default above; this list names onReceive and onMessage.
     */
    public static final String ENTRYPOINT_DETECTION_INTERESTING_METHOD_NAMES_DEAFULT_LIST = "onReceive,onMessage";

    public static final String ENTRYPOINT_DETECTION_APP_PACKAGES_PROPERTY_KEY = "introscope.agent.deep.entrypoint.rules.app.pkgs";
    /**
     * RulesSettings adds IsAppClassRule only when the configured application package set is
     * non-empty.
     */
    public static final String ENTRYPOINT_DETECTION_APP_PACKAGES_PROPERTY_DEFAULT_VALUE = "";

    public static final String ENTRYPOINT_DETECTION_INCLUDE_BOTTOM_PERCENT_PROPERTY_KEY = "introscope.agent.deep.entrypoint.rules.include.bottomPercent";
    /**
     * A float percentage; RulesSettings passes the configured value to IsInBottomNPercentRule, the
     * last rule in the default set.
     */
    public static final float ENTRYPOINT_DETECTION_INCLUDE_BOTTOM_PERCENT_PROPERTY_DEFAULT_VALUE = 60f;

    public static final String ENTRYPOINT_DETECTION_SKIP_TOP_PERCENT_PROPERTY_KEY = "introscope.agent.deep.entrypoint.rules.skip.topPercent";
    /**
     * Read by RulesSettings for SkipTopNPercentRule, which is added before the bottom-percent
     * rule.
     */
    public static final float ENTRYPOINT_DETECTION_SKIP_TOP_PERCENT_PROPERTY_DEFAULT_VALUE = 30f;

    public static final String ENTRYPOINT_DETECTION_MAX_RULES_PROPERTY_KEY = "introscope.agent.deep.entrypoint.max.rules";
    /**
     * RulesSettings uses the configured maximum only as the initial capacity of the default rules
     * LinkedHashSet, which does not by itself limit how many rules are added.
     */
    public static final int ENTRYPOINT_DETECTION_MAX_RULES_PROPERTY_DEFAULT_VALUE = 200;

    public static final String ENTRYPOINT_DETECTION_LOG_STACKTRACE_ENABLED_PROPERTY_KEY = "introscope.agent.deep.entrypoint.log.stackTrace.enabled";
    public static final boolean ENTRYPOINT_DETECTION_LOG_STACKTRACE_ENABLED_PROPERTY_DEFAULT_VALUE = true;

    public static final String ENTRYPOINT_DETECTION_STACKTRACES_RECORD_LIMIT_PER_INTERVAL_PROPERTY_KEY = "introscope.agent.deep.entrypoint.stackTraces.record.limitPerInterval";
    /**
     * The key names pair a per-interval recording limit with a number of intervals to wait; the
     * defaults are 5 and 4.
     */
    public static final int ENTRYPOINT_DETECTION_STACKTRACES_RECORD_LIMIT_PER_INTERVAL_PROPERTY_DEFAULT_VALUE = 5;

    public static final String ENTRYPOINT_DETECTION_STACKTRACES_RECORD_WAIT_INTERVALS_PROPERTY_KEY = "introscope.agent.deep.entrypoint.stackTraces.record.waitInterval";
    public static final int ENTRYPOINT_DETECTION_STACKTRACES_RECORD_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE = 4;

    public static final String ENTRYPOINT_DETECTION_CANDIDATE_FINDER_INTERVAL_PROPERTY_KEY = "introscope.agent.deep.entrypoint.candidate.finder.intervalSeconds";
    public static final int ENTRYPOINT_DETECTION_CANDIDATE_FINDER_INTERVAL_PROPERTY_DEFAULT_VALUE = 60;

    public static final String ENTRYPOINT_DETECTION_ANOMALY_DETECTOR_INTERVAL_PROPERTY_KEY = "introscope.agent.deep.entrypoint.anomaly.detector.intervalMinutes";
    /**
     * The units follow the key names: the candidate finder interval is in seconds and the anomaly
     * detector interval in minutes, both defaulting to 60.
     */
    public static final int ENTRYPOINT_DETECTION_ANOMALY_DETECTOR_INTERVAL_PROPERTY_DEFAULT_VALUE = 60;

    public static final String ENTRYPOINT_DETECTION_ANOMALY_DETECTOR_PERSIST_REQUESTS_MAX_PROPERTY_KEY = "introscope.agent.deep.entrypoint.anomaly.detector.persistRequests.max";
    /**
     * If getAnomalyDetectorRequestsMax returns this, a probe's counter must exceed it, so with 5
     * the sixth request of one kind for one probe index is the first to count as redundant.
     */
    public static final int ENTRYPOINT_DETECTION_ANOMALY_DETECTOR_PERSIST_REQUESTS_MAX_PROPERTY_DEFAULT_VALUE = 5;

    /**
     * Unlike the other keys, this one sits under introscope.autoprobe rather than
     * introscope.agent.deep.entrypoint and has no default constant.
     */
    public static final String DYMANIC_INSTRUMENTATION_PROPERTY_KEY = "introscope.autoprobe.dynamicinstrument.enabled";

    public static final String ENTRYPOINT_DETECTION_CIRCUIT_BREAKER_ENABLED_PROPERTY_KEY = "introscope.agent.deep.entrypoint.circuitBreaker.enabled";
    public static final boolean ENTRYPOINT_DETECTION_CIRCUIT_BREAKER_ENABLED_PROPERTY_DEFAULT_VALUE = true;

    public static final String ENTRYPOINT_DETECTION_CIRCUIT_BREAKER_INTERVAL_PROPERTY_KEY = "introscope.agent.deep.entrypoint.circuitBreaker.intervalSeconds";
    /**
     * Written as a product of seconds to match the intervalSeconds key.
     */
    public static final int ENTRYPOINT_DETECTION_CIRCUIT_BREAKER_INTERVAL_PROPERTY_DEFAULT_VALUE = 60 * 60; // 1 hr

    public static final String ENTRYPOINT_DETECTION_CIRCUIT_BREAKER_MAX_WAIT_INTERVALS_PROPERTY_KEY = "introscope.agent.deep.entrypoint.circuitBreaker.waitIntervals.max";
    public static final int ENTRYPOINT_DETECTION_CIRCUIT_BREAKER_MAX_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE = 128;
}
