/*
 * Holds the automatic backend (exit point) detection settings in static volatile fields and
 * exposes getters that other components read. Each field starts from a default in
 * ExitPointDetectionProperties. A call to init registers one hot configuration property per
 * setting with the agent's ConfigurationManager. Each property's overridden set either writes a
 * field here or passes the value on to another component: the ticket master, the thread selector,
 * the candidate finder, the sustainability helper or the exit point stack trace recorder. The
 * static initializer swaps in a real logger when an agent is available. init ends by initializing
 * ExitPointCandidateFinder, after every property has been registered.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint;

import com.dorratra.introscope.agent.AgentNotAvailableException;
import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.detection.StackTraceRecorder;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.TraceRecordingTicketMaster;
import com.dorratra.introscope.agent.trace.intelligent.Logger;
import com.dorratra.introscope.agent.trace.intelligent.SustainabilityMetricsHelper;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.IntegerConfigurationProperty;
import com.dorratra.util.properties.hot.StringSetConfigurationProperty;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ExitPointDetectionConfiguration {
    /**
     * Every configuration property built below and the logging handler receive this module.
     */
    private static final Module MODULE = new Module("AutomaticBackendDetection");
    /**
     * Starts as a no-op handler so that getLogger returns a usable handler even if the agent
     * cannot be obtained at class load. initLogger replaces it.
     */
    private static volatile Logger.ILoggingHandler logger = new Logger.NoOpLoggingHandler();

    /**
     * The setting fields are volatile, so a value written by a configuration callback becomes
     * visible to threads reading the getters without any locking. Until a property's set
     * overwrites them, the fields hold the defaults.
     */
    private static volatile boolean isExitPointDetectionEnabled = ExitPointDetectionProperties.EXITPOINT_DETECTION_ENABLED_PROPERTY_DEFAULT_VALUE;

    private static volatile int candidateFinderInterval = ExitPointDetectionProperties.EXITPOINT_DETECTION_CANDIDATE_FINDER_INTERVAL_PROPERTY_DEFAULT_VALUE;

    private static volatile boolean shouldLogStackTraces = ExitPointDetectionProperties.EXITPOINT_DETECTION_LOG_STACKTRACE_ENABLED_PROPERTY_DEFAULT_VALUE;

    /**
     * Both skip sets start out parsed from the comma-separated default strings, using the same
     * helpers that supply the properties' defaults.
     */
    private static volatile Set<String> essentialPackagesToSkip = getDefaultEssentialPackagesToSkip();
    private static volatile Set<String> additionalPackagesToSkip = getDefaultAdditionalPackagesToSkip();

    private static volatile boolean isCircuitBreakerEnabled = ExitPointDetectionProperties.EXITPOINT_DETECTION_CIRCUIT_BREAKER_ENABLED_PROPERTY_DEFAULT_VALUE;
    private static volatile int circuitBreakerInterval = ExitPointDetectionProperties.EXITPOINT_DETECTION_CIRCUIT_BREAKER_INTERVAL_PROPERTY_DEFAULT_VALUE;

    /**
     * This field has no setter method. It changes only through the max-wait-intervals property
     * callback.
     */
    private static volatile int cbMaxWaitIntervals = ExitPointDetectionProperties.EXITPOINT_DETECTION_CIRCUIT_BREAKER_MAX_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE;

    static {
        // When AgentShim cannot supply an agent, the error is reported through
        // AgentShim.handleError and the no-op logger stays in place. Class loading still
        // completes.
        try {
            initLogger(AgentShim.getAgent());
        } catch (AgentNotAvailableException e) {
            AgentShim.handleError("Error while getting Agent instance for Automatic Backend Detection Configuration", e);
        }
    }

    /**
     * Registers the properties one by one against the given agent, then initializes the candidate
     * finder last. Every step dereferences the agent, so the agent must not be null. The circuit
     * breaker max-wait-intervals property is registered first and the circuit breaker interval
     * last.
     */
    public static void init(IAgent agent) {
        initializeCircuitBreakerMaxWaitIntervals(agent);
        initializeExitPointDetectionEnabled(agent);
        initializeStackTraceRecordingsMaxThreads(agent);
        initializeStackTraceRecordingsLimitPerThread(agent);
        initializeStackTracesRecordWaitIntervals(agent);
        initializeCandidateFinderInterval(agent);
        initializeEssentialPackagesToSkip(agent);
        initializeAdditionalPackagesToSkip(agent);
        initializeLogStackTraceEnabled(agent);
        initializeSustainabilityMetricsEnabled(agent);
        initializeCircuitBreakerEnabled(agent);
        initializeCircuitBreakerInterval(agent);
        ExitPointCandidateFinder.init(agent);
    }

    /**
     * Registers the master on/off switch. Its set goes through setExitPointDetectionEnabledStatus,
     * so the field and the exit point recorder's recording status change together.
     */
    private static void initializeExitPointDetectionEnabled(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        BooleanConfigurationProperty entryPointDetectionEnabledProperty = new BooleanConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_ENABLED_PROPERTY_KEY, ExitPointDetectionProperties.EXITPOINT_DETECTION_ENABLED_PROPERTY_DEFAULT_VALUE,
                "Enables/Disables automatic backend detection feature", true, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {
            public void set(Object newValue) {
                boolean status = ((Boolean) newValue).booleanValue();
                setExitPointDetectionEnabledStatus(status);
            }
        };
        configManager.add(entryPointDetectionEnabledProperty, true);
    }

    /**
     * Registers the cap on threads picked for stack trace recording in an interval. validate
     * accepts 0 and above, so -1 is rejected and 0 is accepted. An accepted value becomes the
     * total ticket count of TraceRecordingTicketMaster; with the default of 2, two tickets.
     */
    private static void initializeStackTraceRecordingsMaxThreads(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        IntegerConfigurationProperty property = new IntegerConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_STACKTRACES_RECORD_MAX_THREADS_PROPERTY_KEY, ExitPointDetectionProperties.EXITPOINT_DETECTION_STACKTRACES_RECORD_MAX_THREADS_PROPERTY_DEFAULT_VALUE,
                "Automatic Backend Detection Feature - Maximim number of threads selected for stack trace recordings in an interval", "",
                true, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {

            @Override
            public boolean validate(Object value) {
                // The value is cast to Integer, so a value of another type would throw
                // ClassCastException rather than return false.
                int intVal = ((Integer) value).intValue();
                if (intVal >= 0) {
                    return true;
                } else {
                    return false;
                }
            }

            public void set(Object newValue) {
                // The base set runs first, then the new value is forwarded. This class keeps no
                // field for this setting.
                super.set(newValue);
                int value = ((Integer) newValue).intValue();
                TraceRecordingTicketMaster.getInstance().setTotalTickets(value);
            }
        };
        configManager.add(property, true);
    }

    /**
     * Registers how many consecutive stack traces are recorded for one thread. The lower bound
     * comes from the properties' MIN_VALUE of 2: a value of 1 is rejected, while 2 and the default
     * of 5 are accepted. Accepted values go to the thread selector of the exit point stack trace
     * recorder.
     */
    private static void initializeStackTraceRecordingsLimitPerThread(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        IntegerConfigurationProperty property = new IntegerConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_STACKTRACES_RECORD_LIMIT_PER_THREAD_PROPERTY_KEY, ExitPointDetectionProperties.EXITPOINT_DETECTION_STACKTRACES_RECORD_LIMIT_PER_THREAD_PROPERTY_DEFAULT_VALUE,
                "Automatic Backend Detection Feature - Limits the number of consecutive stack traces to record for a single thread", "",
                true, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {

            @Override
            public boolean validate(Object value) {
                int intVal = ((Integer) value).intValue();
                if (intVal >= ExitPointDetectionProperties.EXITPOINT_DETECTION_STACKTRACES_RECORD_LIMIT_PER_THREAD_PROPERTY_MIN_VALUE) {
                    return true;
                } else {
                    return false;
                }
            }

            public void set(Object newValue) {
                super.set(newValue);
                int value = ((Integer) newValue).intValue();
                StackTraceRecorder.getInstance().getExitPointStackTraceRecorder().getThreadSelector().setStackTracesLimitPerThread(value);
            }
        };
        configManager.add(property, true);
    }

    /**
     * Registers how many intervals must pass before a previously picked thread may be selected
     * again. Zero and above are valid, and the value is handed to
     * ExitPointCandidateFinder.setNumberIntervalsToElapse rather than stored here.
     */
    private static void initializeStackTracesRecordWaitIntervals(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        IntegerConfigurationProperty property = new IntegerConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_STACKTRACES_RECORD_WAIT_INTERVALS_PROPERTY_KEY, ExitPointDetectionProperties.EXITPOINT_DETECTION_STACKTRACES_RECORD_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE,
                "Automatic Backend Detection Feature - Maximum number of time intervals to elapse, before selecting previosly picked thread", "",
                true, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {
            @Override
            public boolean validate(Object value) {
                int intVal = ((Integer) value).intValue();
                if (intVal >= 0) {
                    return true;
                } else {
                    return false;
                }
            }

            public void set(Object newValue) {
                super.set(newValue);
                int value = ((Integer) newValue).intValue();
                ExitPointCandidateFinder.getInstance().setNumberIntervalsToElapse(value);
            }
        };
        configManager.add(property, true);
    }

    /**
     * Registers the candidate finder period in seconds. validate requires a strictly positive
     * value, so 0 is rejected; the default of 600 means every ten minutes. The value is kept in
     * candidateFinderInterval for getCandidateFinderInterval.
     */
    private static void initializeCandidateFinderInterval(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        IntegerConfigurationProperty property = new IntegerConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_CANDIDATE_FINDER_INTERVAL_PROPERTY_KEY, ExitPointDetectionProperties.EXITPOINT_DETECTION_CANDIDATE_FINDER_INTERVAL_PROPERTY_DEFAULT_VALUE,
                "Automatic Backend Detection Feature - Frequency at which automatic backend candidate finder will be executed", "seconds",
                false, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {
            @Override
            public boolean validate(Object value) {
                int intVal = ((Integer) value).intValue();
                if (intVal > 0) {
                    return true;
                } else {
                    return false;
                }
            }

            public void set(Object newValue) {
                super.set(newValue);
                setCandidateFinderInterval(((Integer) newValue).intValue());
            }
        };
        configManager.add(property, true);
    }

    /**
     * Registers the essential package skip list. Its default comes from
     * getDefaultEssentialPackagesToSkip.
     */
    private static void initializeEssentialPackagesToSkip(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        StringSetConfigurationProperty skipPackagesProperty = new StringSetConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_SKIP_PACKAGES_ESSENTIAL_PROPERTY_KEY, getDefaultEssentialPackagesToSkip(),
                "Automatic Backend Detection Feature - Comma separated list of packages. Used for skipp agent classes to be selected as a backend", "",
                false, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {
            public void set(Object newValue) {
                // The new value is cast unchecked to Set<String> and stored by reference through
                // the Set overload.
                setEssentialPackgesToSkip((Set<String>) newValue);
            }

        };
        configManager.add(skipPackagesProperty, true);
    }

    /**
     * Registers the user-extendable package skip list. RulesHelper.createDefaultRulesSet merges it
     * with the essential list into a single package skip rule.
     */
    private static void initializeAdditionalPackagesToSkip(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        StringSetConfigurationProperty skipPackagesProperty = new StringSetConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_SKIP_PACKAGES_ADDITIONAL_PROPERTY_KEY, getDefaultAdditionalPackagesToSkip(),
                "Automatic Backend Detection Feature - Comma separated list of packages. A class#method belonging to any of listed packages is skipped as a backend candidate", "",
                false, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {
            public void set(Object newValue) {
                setAdditionalPackagesToSkip((Set<String>) newValue);
            }
        };
        configManager.add(skipPackagesProperty, true);
    }


    /**
     * Registers the flag that shouldLogStackTraces reports.
     */
    private static void initializeLogStackTraceEnabled(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        BooleanConfigurationProperty logStackTraceEnabledProperty = new BooleanConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_LOG_STACKTRACE_ENABLED_PROPERTY_KEY, ExitPointDetectionProperties.EXITPOINT_DETECTION_LOG_STACKTRACE_ENABLED_PROPERTY_DEFAULT_VALUE,
                "Automatic Backend Detection Feature - Enables/Disables logging of stack traces", true, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {
            public void set(Object newValue) {
                setShouldLogStackTraces(((Boolean) newValue).booleanValue());
            }
        };
        configManager.add(logStackTraceEnabledProperty, true);
    }

    /**
     * Registers the sustainability metrics switch. The value is only forwarded to
     * SustainabilityMetricsHelper, so no field or getter in this class reflects it.
     */
    private static void initializeSustainabilityMetricsEnabled(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        BooleanConfigurationProperty sustainabilityMetricsProperty = new BooleanConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_SUSTAINABILITY_METRICS_ENABLED_PROPERTY_KEY, ExitPointDetectionProperties.EXITPOINT_DETECTION_SUSTAINABILITY_METRICS_ENABLED_PROPERTY_DEFAULT_VALUE,
                "Automatic Backend Detection Feature - Enables/Disables sustainability metrics", true, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {
            public void set(Object newValue) {
                SustainabilityMetricsHelper.setExitPointSustainabilityEnabled(((Boolean) newValue).booleanValue());
            }
        };
        configManager.add(sustainabilityMetricsProperty, true);
    }

    /**
     * Registers the circuit breaker on/off flag, kept in isCircuitBreakerEnabled.
     */
    private static void initializeCircuitBreakerEnabled(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        BooleanConfigurationProperty property = new BooleanConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_CIRCUIT_BREAKER_ENABLED_PROPERTY_KEY, ExitPointDetectionProperties.EXITPOINT_DETECTION_CIRCUIT_BREAKER_ENABLED_PROPERTY_DEFAULT_VALUE,
                "Automatic Backend Detection Feature - Enables/Disables circuit breaker for automatic backend detection", true, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {
            public void set(Object newValue) {
                boolean status = ((Boolean) newValue).booleanValue();
                setCircuitBreakerEnabledStatus(status);
            }
        };
        configManager.add(property, true);
    }

    /**
     * Registers the circuit breaker period in seconds. The value must be greater than 0; the
     * default of 3600 is one hour.
     */
    private static void initializeCircuitBreakerInterval(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        IntegerConfigurationProperty property = new IntegerConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_CIRCUIT_BREAKER_INTERVAL_PROPERTY_KEY, ExitPointDetectionProperties.EXITPOINT_DETECTION_CIRCUIT_BREAKER_INTERVAL_PROPERTY_DEFAULT_VALUE,
                "Automatic Backend Detection Feature - Frequency at which automatic backend detection circuit breaker will be executed", "seconds",
                false, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {
            @Override
            public boolean validate(Object value) {
                int intVal = ((Integer) value).intValue();
                if (intVal > 0) {
                    return true;
                } else {
                    return false;
                }
            }

            public void set(Object newValue) {
                super.set(newValue);
                setCircuitBreakerInterval(((Integer) newValue).intValue());
            }
        };
        configManager.add(property, true);
    }

    /**
     * Registers the cap on circuit breaker wait intervals, with empty description and unit
     * strings. validate accepts 0 and above (default 128). set writes cbMaxWaitIntervals directly,
     * since this setting has no public setter.
     */
    private static void initializeCircuitBreakerMaxWaitIntervals(IAgent agent) {
        ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
        IntegerConfigurationProperty property = new IntegerConfigurationProperty(
                ExitPointDetectionProperties.EXITPOINT_DETECTION_CIRCUIT_BREAKER_MAX_WAIT_INTERVALS_PROPERTY_KEY, ExitPointDetectionProperties.EXITPOINT_DETECTION_CIRCUIT_BREAKER_MAX_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE,
                "", "", true, false,
                agent.IAgent_getModuleFeedback(), MODULE, agent.IAgent_getStringLocalizer()) {
            @Override
            public boolean validate(Object value) {
                int intVal = ((Integer) value).intValue();
                if (intVal >= 0) {
                    return true;
                } else {
                    return false;
                }
            }

            public void set(Object newValue) {
                super.set(newValue);
                cbMaxWaitIntervals = ((Integer) newValue).intValue();
            }
        };
        configManager.add(property, true);
    }

    public static boolean isExitPointDetectionEnabled() {
        return isExitPointDetectionEnabled;
    }

    /**
     * Besides storing the flag, this switches the exit point recorder's recording status to the
     * same value, so both change together whether the call comes from the property or from other
     * code.
     */
    public static void setExitPointDetectionEnabledStatus(boolean status) {
        isExitPointDetectionEnabled = status;
        StackTraceRecorder.getExitPointRecorder().setRecordingStatus(status);
    }

    public static int getCandidateFinderInterval() {
        return candidateFinderInterval;
    }

    public static void setCandidateFinderInterval(int interval) {
        candidateFinderInterval = interval;
    }

    public static boolean shouldLogStackTraces() {
        return shouldLogStackTraces;
    }

    public static void setShouldLogStackTraces(boolean flag) {
        shouldLogStackTraces = flag;
    }

    /**
     * Returns the live stored set, not a copy. RulesHelper copies it before adding to it.
     */
    public static Set<String> getEssentialPackagesToSkip() {
        return essentialPackagesToSkip;
    }

    /**
     * Re-parses the default comma-separated string on every call, splitting on commas and trimming
     * the entries.
     */
    public static Set<String> getDefaultEssentialPackagesToSkip() {
        return StringUtils.parseAndTrimListToSet(ExitPointDetectionProperties.EXITPOINT_DETECTION_SKIP_PACKAGES_ESSENTIAL_PROPERTY_DEFAULT_VALUE, ",");
    }

    /**
     * Stores the caller's set by reference, so later changes the caller makes to that set are seen
     * by readers.
     */
    public static void setEssentialPackgesToSkip(Set<String> packages) {
        essentialPackagesToSkip = packages;
    }

    /**
     * Splits on commas without trimming, unlike the default parsing: "a, b" yields "a" and " b". A
     * null argument throws NullPointerException.
     */
    public static void setEssentialPackgesToSkip(String commaSeparatedPackages) {
        essentialPackagesToSkip = new HashSet<String>(Arrays.asList(commaSeparatedPackages.split(",")));
    }

    /**
     * Returns the live stored set, which RulesHelper merges into a fresh copy of the essential
     * set.
     */
    public static Set<String> getAdditionalPackagesToSkip() {
        return additionalPackagesToSkip;
    }

    /**
     * Parses the additional-packages default the same way as the essential default.
     */
    public static Set<String> getDefaultAdditionalPackagesToSkip() {
        return StringUtils.parseAndTrimListToSet(ExitPointDetectionProperties.EXITPOINT_DETECTION_SKIP_PACKAGES_ADDITIONAL_PROPERTY_DEFAULT_VALUE, ",");
    }

    /**
     * Stores the given set by reference, without copying.
     */
    public static void setAdditionalPackagesToSkip(Set<String> packages) {
        additionalPackagesToSkip = packages;
    }

    public static void setCircuitBreakerEnabledStatus(boolean status) {
        isCircuitBreakerEnabled = status;
    }

    public static boolean isCircuitBreakerEnabled() {
        return isCircuitBreakerEnabled;
    }

    public static void setCircuitBreakerInterval(int interval) {
        circuitBreakerInterval = interval;
    }

    public static int getCircuitBreakerInterval() {
        return circuitBreakerInterval;
    }

    public static int getCircuitBreakerMaxWaitIntervals() {
        return cbMaxWaitIntervals;
    }

    /**
     * Creates a handler bound to MODULE and the given agent. It is called only from the static
     * initializer once an agent is available.
     */
    private static void initLogger(IAgent agent) {
        logger = new Logger.LoggingHandler(MODULE, agent);
    }

    /**
     * Returns the no-op handler until initLogger has run.
     */
    public static Logger.ILoggingHandler getLogger() {
        return logger;
    }
}
