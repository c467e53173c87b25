/*
 * Holds the hot-reloadable settings for automatic entry point detection in volatile static fields,
 * each starting from a default. init registers one configuration property per setting with the
 * agent's ConfigurationManager, and deep tracing gets a listener instead. Each property's set
 * override converts the incoming value and calls the matching public setter. Some setters also
 * push the value into StackTraceRecordingController or the ThreadSelector singleton, while the
 * rest only store it for code that reads the getters. A separate shutdown switch turns detection
 * off, stops related components and blocks later requests to enable it again.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.detection.BoundaryDetectionExecutor;
import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.StackTraceRecordingController;
import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.ThreadSelector;
import com.dorratra.introscope.agent.trace.hc2.EntryPointTracer;
import com.dorratra.introscope.agent.trace.intelligent.DeepTraceConfigurations;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontEndCandidateAnalyzer;
import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.ConfigurationProperty;
import com.dorratra.util.properties.hot.IntegerConfigurationProperty;
import com.dorratra.util.properties.hot.StringSetConfigurationProperty;
import com.dorratra.util.text.IStringLocalizer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Hot configuration settings for automatic entry point detection.
 */
public class EntryPointDetectionConfiguration {

  /**
   * Shared module handed to every configuration property constructed in this class.
   */
  private static final Module iiModule = Logger.getModule();

  // Flag enabling/disabling automatic entry point detection
  private static volatile boolean isEntryPointDetectionEnabled = true;

  // List of methodnames that should be ignored from being entry point candidate
  private static volatile Set<String> methodNamesToSkip = getDefaultMethodNamesToSkip();

  // List of packages that should be ignored from being entry point candidate
  private static volatile Set<String> essentialPackagesToSkip = getDefaultEssentialPackagesToSkip();

  /**
   * Packages skipped on top of the essential list; it has its own property key, so either list can
   * be changed without restating the other.
   */
  private static volatile Set<String> additionalPackagesToSkip = getDefaultAdditionalPackagesToSkip();

  // List of application packages
  private static volatile Set<String> appPackages = getDefaultApplicationPackages();

  /**
   * Method names of interest; setInterestingMethodNames always keeps onReceive and onMessage in
   * this set, whatever the caller passes.
   */
  private static volatile Set<String> interestingMethodNames = getDefaultInterestingMethodNames();

  // Percentage of stacktrace from the bottom, that should be considered for
  // entry point discovery / detection
  private static volatile float includeBottomPercent = EntryPointDetectionProperties.ENTRYPOINT_DETECTION_INCLUDE_BOTTOM_PERCENT_PROPERTY_DEFAULT_VALUE;

  // Percentage of stacktrace from the top, that should be ignored from being
  // considered as discovery point
  private static volatile float skipTopPercent = EntryPointDetectionProperties.ENTRYPOINT_DETECTION_SKIP_TOP_PERCENT_PROPERTY_DEFAULT_VALUE;

  /**
   * Only stored here and read back through shouldLogStackTraces; no other component is notified
   * when it changes.
   */
  private static volatile boolean shouldLogStackTraces = true;

  // Maximum number of rules to register
  private static volatile int maxRules = EntryPointDetectionProperties.ENTRYPOINT_DETECTION_MAX_RULES_PROPERTY_DEFAULT_VALUE;

  // Number of stacktraces that can be recorded in a interval
  private static volatile int stackTraceRecordingsLimitPerInterval = EntryPointDetectionProperties.ENTRYPOINT_DETECTION_STACKTRACES_RECORD_LIMIT_PER_INTERVAL_PROPERTY_DEFAULT_VALUE;

  // Number of intervals elapse before next recording decision
  private static volatile int numberOfIntervalsToElapse = EntryPointDetectionProperties.ENTRYPOINT_DETECTION_STACKTRACES_RECORD_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE;

  // Interval at which the candidate finder will be executed
  private static volatile int candidateFinderInterval = EntryPointDetectionProperties.ENTRYPOINT_DETECTION_CANDIDATE_FINDER_INTERVAL_PROPERTY_DEFAULT_VALUE;

  // Indicates if deep tracing is enabled/disabled
  private static volatile boolean deepTracingEnabled = true;

  /**
   * Only stored and returned by the getter; the property key that feeds it names the unit as
   * minutes.
   */
  private static volatile int anomalyDetectorInterval = EntryPointDetectionProperties.ENTRYPOINT_DETECTION_ANOMALY_DETECTOR_INTERVAL_PROPERTY_DEFAULT_VALUE;

  /**
   * The property feeding this field accepts only values of 1 or more, but
   * setAnomalyDetectorRequestsMax itself stores any int.
   */
  private static volatile int anomalyDetectorRequestsMax = EntryPointDetectionProperties.ENTRYPOINT_DETECTION_ANOMALY_DETECTOR_PERSIST_REQUESTS_MAX_PROPERTY_DEFAULT_VALUE;

  // Circuit breaker switch
  private static volatile boolean isCircuitBreakerEnabled = true;

  // Interval at which the entry point circuit breaker will be executed
  private static volatile int circuitBreakerInterval = EntryPointDetectionProperties.ENTRYPOINT_DETECTION_CIRCUIT_BREAKER_INTERVAL_PROPERTY_DEFAULT_VALUE; // Default = 1 hr

  /**
   * Written only by the circuit breaker wait-intervals property's set, since no public setter
   * exists; its validate accepts 0.
   */
  private static volatile int cbMaxWaitIntervals = EntryPointDetectionProperties.ENTRYPOINT_DETECTION_CIRCUIT_BREAKER_MAX_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE;

  // Entry point detection complete shutdown switch
  private static volatile boolean shutdown = false;

  /**
   * Must run once with the agent before the getters carry configured values; a second call builds
   * and adds a second set of property objects. Deep tracing takes no agent because its value and
   * change events come from DeepTraceConfigurations.
   */
  public static void init(IAgent agent) {
    initializeEntryPointDetectionEnabled(agent);
    initializeEntryPointCompleteShutdown(agent);
    initializeDeepTracingStatus();

    initializeMethodNamesToSkip(agent);
    initializeEssentialPackagesToSkip(agent);
    initializeAdditionalPackagesToSkip(agent);

    initializeApplicationPackages(agent);
    initializeInterestingMethodNames(agent);
    initializeIncludeBottomPercentOfStackTrace(agent);
    initializeSkipTopPercentOfStackTrace(agent);
    initializeMaxRules(agent);

    initializeLogStackTraceEnabled(agent);
    initializeStackTraceRecordingsLimitPerInterval(agent);
    initializeNumberOfIntervalsToElapse(agent);

    initializeCandidateFinderInterval(agent);
    initializeAnomalyDetectorInterval(agent);
    initializeAnomalyDetectorRequestsMax(agent);

    initializeCircuitBreakerEnabled(agent);
    initializeCircuitBreakerInterval(agent);
    initializeCircuitBreakerMaxWaitIntervals(agent);
  }

  private static void initializeEntryPointDetectionEnabled(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    BooleanConfigurationProperty entryPointDetectionEnabledProperty = new BooleanConfigurationProperty(
        "introscope.agent.deep.entrypoint.enabled", Boolean.TRUE,
        "Enables/Disables automatic entry point detection feature", true, false, agent.IAgent_getModuleFeedback(),
        iiModule, agent.IAgent_getStringLocalizer()) {

      // Ignores every update once shutdown is true. For example, after shutdown() has stored
      // false, setting this property to true leaves detection disabled.
      @Override
      public void set(Object newValue) {
        // A null value would throw a NullPointerException on unboxing, and a non-Boolean value
        // would throw a ClassCastException.
        boolean enabledStatus = ((Boolean)newValue).booleanValue();
        if (!shutdown) {
          setEntryPointDetectionEnabledStatus(enabledStatus);
        }
      }

    };
    configManager.add(entryPointDetectionEnabledProperty, true);
  }

  /**
   * Returns the property it registers, though init discards the returned value.
   */
  private static ConfigurationProperty initializeEntryPointCompleteShutdown(IAgent agent) {

    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    BooleanConfigurationProperty property = new BooleanConfigurationProperty(
        "introscope.agent.deep.entrypoint.shutdown", Boolean.FALSE, "", true, false, agent.IAgent_getModuleFeedback(),
        iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        boolean status = ((Boolean)newValue).booleanValue();
        // Only true acts, and nothing in this class clears the shutdown flag. Setting the property
        // back to false therefore does not restart detection.
        if (status) {
          shutdown();
        }
      }

    };

    configManager.add(property, true);
    return property;
  }

  private static void initializeMethodNamesToSkip(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    StringSetConfigurationProperty skipMethodsProperty = new StringSetConfigurationProperty(
        "introscope.agent.deep.entrypoint.rules.skip.methodNames", getDefaultMethodNamesToSkip(),
        "List of method names which should be skipped as entrypoint candidates during automatic entry point detection",
        "", false, false, agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // Unchecked cast: the property is expected to deliver a Set<String>. The setter keeps the
        // set by reference.
        setMethodNamesToSkip((Set<String>)newValue);
      }
    };
    configManager.add(skipMethodsProperty, true);
  }

  private static void initializeEssentialPackagesToSkip(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    StringSetConfigurationProperty skipPackagesProperty = new StringSetConfigurationProperty(
        "introscope.agent.deep.entrypoint.rules.skip.pkgs.essential", getDefaultEssentialPackagesToSkip(),
        "List of packages. A stack trace element belonging to any of these packages "
            + "is skipped for automatic entry point detection", "", false, false, agent.IAgent_getModuleFeedback(),
        iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // Goes through the Set overload of setEssentialPackgesToSkip, not the comma-string
        // overload, so no splitting happens here.
        setEssentialPackgesToSkip((Set<String>)newValue);
      }
    };
    configManager.add(skipPackagesProperty, true);
  }

  private static void initializeAdditionalPackagesToSkip(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    StringSetConfigurationProperty skipPackagesProperty = new StringSetConfigurationProperty(
        "introscope.agent.deep.entrypoint.skip.pkgs", getDefaultAdditionalPackagesToSkip(),
        "List of packages. A stack trace element belonging to any of these packages "
            + "is skipped for automatic entry point detection", "", true, false, agent.IAgent_getModuleFeedback(),
        iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        setAdditionalPackagesToSkip((Set<String>)newValue);
      }
    };
    configManager.add(skipPackagesProperty, true);
  }

  private static void initializeApplicationPackages(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    StringSetConfigurationProperty skipPackagesProperty = new StringSetConfigurationProperty(
        "introscope.agent.deep.entrypoint.rules.app.pkgs", getDefaultApplicationPackages(),
        "List of application packages. A stack trace element belonging to any of these packages "
            + "is considered for automatic entry point detection", "", true, false, agent.IAgent_getModuleFeedback(),
        iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // Replaces the whole application package set in one volatile write, so readers see either
        // the old set or the new one.
        setApplicationPackages((Set<String>)newValue);
      }
    };
    configManager.add(skipPackagesProperty, true);
  }

  private static void initializeInterestingMethodNames(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    StringSetConfigurationProperty intMethodNamesProperty = new StringSetConfigurationProperty(
        "introscope.agent.deep.entrypoint.rules.interesting.methodNames", getDefaultInterestingMethodNames(),
        "List of interesting method names. A stack trace element with matching name "
            + "is considered for automatic entry point detection", "", false, false, agent.IAgent_getModuleFeedback(),
        iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // The incoming set is merged with onReceive and onMessage rather than stored as given.
        setInterestingMethodNames((Set<String>)newValue);
      }
    };
    configManager.add(intMethodNamesProperty, true);
  }

  private static void initializeIncludeBottomPercentOfStackTrace(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    // With the nested class's longest constructor these arguments map to unitsKey "", isHot false
    // and isNullValid false.
    FloatConfigurationProperty property = new FloatConfigurationProperty(
        "introscope.agent.deep.entrypoint.rules.include.bottomPercent", new Float(EntryPointDetectionProperties.ENTRYPOINT_DETECTION_INCLUDE_BOTTOM_PERCENT_PROPERTY_DEFAULT_VALUE),
        "Entry Point Detection Feature - for selecting elements which are in bottom n% of stack trace", "", false,
        false, agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // No range check happens here or in the setter, so a value such as 150 is stored
        // unchanged.
        setIncludeBottomPercentOfStackTrace(((Float)newValue).floatValue());
      }
    };
    configManager.add(property, true);
  }

  private static void initializeSkipTopPercentOfStackTrace(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    // Uses the same Float property type and argument pattern as the bottom-percent property above.
    FloatConfigurationProperty property = new FloatConfigurationProperty(
        "introscope.agent.deep.entrypoint.rules.skip.topPercent", new Float(EntryPointDetectionProperties.ENTRYPOINT_DETECTION_SKIP_TOP_PERCENT_PROPERTY_DEFAULT_VALUE),
        "Entry Point Detection Feature - for skipping elements which are in top n% of trace", "", false, false,
        agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // Stored as received. Any relationship to includeBottomPercent, for example keeping their
        // sum within 100, is not checked here.
        setSkipTopPercentOfStackTrace(((Float)newValue).floatValue());
      }
    };
    configManager.add(property, true);
  }

  private static void initializeMaxRules(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    IntegerConfigurationProperty maxRulesProperty = new IntegerConfigurationProperty(
        "introscope.agent.deep.entrypoint.max.rules", Integer.valueOf(EntryPointDetectionProperties.ENTRYPOINT_DETECTION_MAX_RULES_PROPERTY_DEFAULT_VALUE),
        "Maximum number of rules which can be registered with entry point rule engine", "", false, false,
        agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // Unboxes the Integer on the way into setMaxRules, so a null value would throw a
        // NullPointerException.
        setMaxRules((Integer)newValue);
      }
    };
    configManager.add(maxRulesProperty, true);
  }

  private static void initializeLogStackTraceEnabled(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    BooleanConfigurationProperty logStackTraceEnabledProperty = new BooleanConfigurationProperty(
        "introscope.agent.deep.entrypoint.log.stackTrace.enabled", Boolean.TRUE,
        "Enables/Disables logging of stack trace for entry point detection feature", true, false,
        agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // Only stores the flag; nothing else is notified of the change.
        setShouldLogStackTraces(((Boolean)newValue).booleanValue());
      }
    };
    configManager.add(logStackTraceEnabledProperty, true);
  }

  private static void initializeStackTraceRecordingsLimitPerInterval(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    IntegerConfigurationProperty property = new IntegerConfigurationProperty(
        "introscope.agent.deep.entrypoint.stackTraces.record.limitPerInterval", Integer.valueOf(EntryPointDetectionProperties.ENTRYPOINT_DETECTION_STACKTRACES_RECORD_LIMIT_PER_INTERVAL_PROPERTY_DEFAULT_VALUE),
        "Entry Point Detection Feature - Limits the number of stack traces to record in an interval", "",
        false, false, agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // The value is passed to the superclass set before the static field and
        // StackTraceRecordingController receive it.
        int value = ((Integer)newValue).intValue();
        super.set(value);
        setStackTracesLimitPerInterval(value);
      }
    };
    configManager.add(property, true);
  }

  private static void initializeNumberOfIntervalsToElapse(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    IntegerConfigurationProperty property = new IntegerConfigurationProperty(
        "introscope.agent.deep.entrypoint.stackTraces.record.waitInterval", Integer.valueOf(EntryPointDetectionProperties.ENTRYPOINT_DETECTION_STACKTRACES_RECORD_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE),
        "Entry Point Detection Feature - Number of time intervals to elapse, before approving next recording request from same thread",
        "", false, false, agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // Besides the static field, setNumberIntervalsToElapse forwards the count to the
        // ThreadSelector singleton.
        setNumberIntervalsToElapse((Integer)newValue);
      }
    };
    configManager.add(property, true);
  }

  private static void initializeCandidateFinderInterval(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    IntegerConfigurationProperty property = new IntegerConfigurationProperty(
        "introscope.agent.deep.entrypoint.candidate.finder.intervalSeconds", EntryPointDetectionProperties.ENTRYPOINT_DETECTION_CANDIDATE_FINDER_INTERVAL_PROPERTY_DEFAULT_VALUE,
        "Entry Point Detection Feature - frequency at which candidate finder will be executed", "", false, false,
        agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        // Only stored; the property key names the unit as seconds.
        setCandidateFinderInterval(((Integer)newValue).intValue());
      }
    };
    configManager.add(property, true);
  }

  private static void initializeDeepTracingStatus() {
    // Seeds the field from the current deep tracing status, then registers a listener so later
    // changes are mirrored.
    setDeepTracingStatus(DeepTraceConfigurations.getDeepTracingStatus());
    DeepTraceConfigurations.registerDeepTracingPropertyListener(new DeepTraceConfigurations.IDeepConfigurationListener() {

      @Override
      public void onChange(Object newValue) {
        // Each change goes through setDeepTracingStatus, which also forwards it to
        // StackTraceRecordingController.
        setDeepTracingStatus(((Boolean)newValue).booleanValue());
      }

    });
  }

  private static void initializeAnomalyDetectorInterval(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    IntegerConfigurationProperty property = new IntegerConfigurationProperty(
        "introscope.agent.deep.entrypoint.anomaly.detector.intervalMinutes", EntryPointDetectionProperties.ENTRYPOINT_DETECTION_ANOMALY_DETECTOR_INTERVAL_PROPERTY_DEFAULT_VALUE, "", "", false, false,
        agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public void set(Object newValue) {
        setAnomalyDetectorInterval(((Integer)newValue).intValue());
      }
    };
    configManager.add(property, true);
  }

  private static void initializeAnomalyDetectorRequestsMax(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    IntegerConfigurationProperty property = new IntegerConfigurationProperty(
        "introscope.agent.deep.entrypoint.anomaly.detector.persistRequests.max", EntryPointDetectionProperties.ENTRYPOINT_DETECTION_ANOMALY_DETECTOR_PERSIST_REQUESTS_MAX_PROPERTY_DEFAULT_VALUE, "", "", false, false,
        agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public boolean validate(Object value) {
        int intVal = ((Integer)value).intValue();
        if (intVal >= 1) {
          return true;
        }

        return false;
      }

      @Override
      public void set(Object newValue) {
        setAnomalyDetectorRequestsMax(((Integer)newValue).intValue());
      }
    };
    configManager.add(property, true);
  }

  private static void initializeCircuitBreakerEnabled(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    BooleanConfigurationProperty property = new BooleanConfigurationProperty(
        "introscope.agent.deep.entrypoint.circuitBreaker.enabled", Boolean.TRUE,
        "Enables/Disables circuit breaker for entry point detection", true, false, agent.IAgent_getModuleFeedback(),
        iiModule, agent.IAgent_getStringLocalizer()) {

      // Overrides the base set because the signature matches, even without the @Override
      // annotation; it only stores the flag.
      public void set(Object newValue) {
        boolean status = ((Boolean)newValue).booleanValue();
        setCircuitBreakerEnabledStatus(status);
      }

    };
    configManager.add(property, true);
  }

  private static void initializeCircuitBreakerInterval(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    IntegerConfigurationProperty property = new IntegerConfigurationProperty(
        "introscope.agent.deep.entrypoint.circuitBreaker.intervalSeconds", EntryPointDetectionProperties.ENTRYPOINT_DETECTION_CIRCUIT_BREAKER_INTERVAL_PROPERTY_DEFAULT_VALUE,
        "Automatic Backend Detection Feature - Frequency at which entry point circuit breaker will be executed",
        "seconds", false, false, agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public boolean validate(Object value) {
        int intVal = ((Integer)value).intValue();
        if (intVal > 0) {
          return true;
        }

        return false;
      }

      @Override
      public void set(Object newValue) {
        // The value is passed to the superclass set before the static field is updated.
        super.set(newValue);
        setCircuitBreakerInterval(((Integer)newValue).intValue());
      }
    };
    configManager.add(property, true);
  }

  private static void initializeCircuitBreakerMaxWaitIntervals(IAgent agent) {
    ConfigurationManager configManager = agent.IAgent_getConfigurationManager();
    IntegerConfigurationProperty property = new IntegerConfigurationProperty(
        "introscope.agent.deep.entrypoint.circuitBreaker.waitIntervals.max", EntryPointDetectionProperties.ENTRYPOINT_DETECTION_CIRCUIT_BREAKER_MAX_WAIT_INTERVALS_PROPERTY_DEFAULT_VALUE, "", "", true, false,
        agent.IAgent_getModuleFeedback(), iiModule, agent.IAgent_getStringLocalizer()) {

      @Override
      public boolean validate(Object value) {
        int intVal = ((Integer)value).intValue();
        if (intVal >= 0) {
          return true;
        }

        return false;
      }

      @Override
      public void set(Object newValue) {
        super.set(newValue);
        // Writes the field directly because no public setter exists for it.
        cbMaxWaitIntervals = ((Integer)newValue).intValue();
      }
    };
    configManager.add(property, true);
  }

  public static boolean isEntryPointDetectionEnabled() {
    return isEntryPointDetectionEnabled;
  }

  /**
   * Updates the local flag and StackTraceRecordingController together so both hold the same
   * status.
   */
  public static void setEntryPointDetectionEnabledStatus(boolean status) {
    isEntryPointDetectionEnabled = status;
    StackTraceRecordingController.setEntryPointDetectionStatus(status);
  }

  /**
   * Becomes true once shutdown() runs and stays true for the rest of the process, since nothing in
   * this class resets it.
   */
  public static boolean isEntryPointShutdown() {
    return shutdown;
  }

  public static Set<String> getMethodsToSkip() {
    return methodNamesToSkip;
  }

  public static Set<String> getDefaultMethodNamesToSkip() {
    // Parsed from a comma-separated list with each entry trimmed.
    return StringUtils.parseAndTrimListToSet("<init>,run", ",");
  }

  public static void setMethodNamesToSkip(Set<String> methods) {
    // Stored by reference, so a caller that later mutates the passed set changes what readers of
    // getMethodsToSkip see.
    methodNamesToSkip = methods; 
  }

  public static Set<String> getEssentialPackagesToSkip() {
    return essentialPackagesToSkip;
  }

  public static Set<String> getDefaultEssentialPackagesToSkip() {
    // Parsed and trimmed the same way as the method-name defaults; each call returns the result of
    // a fresh parse.
    return StringUtils.parseAndTrimListToSet("com.ca,com.dorratra,java,javax,sun,com.sun,oracle.jdbc", ",");
  }

  public static void setEssentialPackgesToSkip(Set<String> packages) {
    essentialPackagesToSkip = packages;
  }

  /**
   * Splits on commas without trimming, unlike the Set path. For example, "java, sun" yields "java"
   * and " sun" with its leading space, and repeated names collapse in the HashSet.
   */
  public static void setEssentialPackgesToSkip(String commaSeparatedPackages) {
    essentialPackagesToSkip = new HashSet<String>(Arrays.asList(commaSeparatedPackages.split(",")));
  }

  public static Set<String> getAdditionalPackagesToSkip() {
    return additionalPackagesToSkip;
  }

  public static Set<String> getDefaultAdditionalPackagesToSkip() {
    return StringUtils.parseAndTrimListToSet("", ",");
  }

  /**
   * Stored by reference with no copy made.
   */
  public static void setAdditionalPackagesToSkip(Set<String> packages) {
    additionalPackagesToSkip = packages;
  }

  public static Set<String> getApplicationPackages() {
    return appPackages;
  }

  public static Set<String> getDefaultApplicationPackages() {
    return StringUtils.parseAndTrimListToSet("", ",");
  }

  /**
   * Assigns through the class name because the parameter shadows the static field.
   */
  public static void setApplicationPackages(Set<String> appPackages) {
    EntryPointDetectionConfiguration.appPackages = appPackages;
  }

  public static Set<String> getInterestingMethodNames() {
    return interestingMethodNames;
  }

  public static Set<String> getDefaultInterestingMethodNames() {
    // Starts from onReceive and onMessage and adds a second parsed list, giving the same base
    // names that setInterestingMethodNames enforces.
    Set<String> methodNames = StringUtils.parseAndTrimListToSet("onReceive,onMessage", ",");
    methodNames.addAll(StringUtils.parseAndTrimListToSet("", ","));
    return methodNames;
  }

  public static void setInterestingMethodNames(Set<String> methods) {
    // Rebuilds the result from the two fixed names and then adds the caller's names. For example,
    // {"handle"} gives {"onReceive", "onMessage", "handle"}, and passing an empty set still leaves
    // the two fixed names.
    Set<String> methodNames = StringUtils.parseAndTrimListToSet("onReceive,onMessage", ",");
    methodNames.addAll(methods);
    // Published with a single volatile write only after the new set is fully built, so readers
    // never see a half-filled set.
    interestingMethodNames = methodNames;
  }

  public static float getIncludeBottomPercentOfStackTrace() {
    return includeBottomPercent;
  }

  public static void setIncludeBottomPercentOfStackTrace(float percent) {
    // No range check; the value is kept as given.
    includeBottomPercent = percent;
  }

  public static float getSkipTopPercentOfStackTrace() {
    return skipTopPercent;
  }

  public static void setSkipTopPercentOfStackTrace(float percent) {
    // No range check; the value is kept as given.
    skipTopPercent = percent;
  }

  public static int getMaxRules() {
    return maxRules;
  }

  public static void setMaxRules(int maxRules) {
    // Only stored; how consumers use the limit is not handled here.
    EntryPointDetectionConfiguration.maxRules = maxRules;
  }

  public static boolean shouldLogStackTraces() {
    return shouldLogStackTraces;
  }

  public static void setShouldLogStackTraces(boolean shouldLogStackTraces) {
    EntryPointDetectionConfiguration.shouldLogStackTraces = shouldLogStackTraces;
  }

  public static int getStackTracesLimitPerInterval() {
    return stackTraceRecordingsLimitPerInterval;
  }

  public static void setStackTracesLimitPerInterval(int stackTraceRecordingsLimitPerInterval) {
    // Sets the field first, then forwards the same limit to StackTraceRecordingController so both
    // hold the same value.
    EntryPointDetectionConfiguration.stackTraceRecordingsLimitPerInterval = stackTraceRecordingsLimitPerInterval;
    StackTraceRecordingController.setStackTracesLimitPerInterval(stackTraceRecordingsLimitPerInterval);
  }

  public static int getNumberIntervalsToElapse() {
    return numberOfIntervalsToElapse;
  }

  public static void setNumberIntervalsToElapse(int numberIntervalsToElapse) {
    EntryPointDetectionConfiguration.numberOfIntervalsToElapse = numberIntervalsToElapse;
    // Forwards the count to the ThreadSelector singleton after storing it locally.
    ThreadSelector.getInstance().setNumberIntervalsToElapse(numberIntervalsToElapse);
  }

  public static int getCandidateFinderInterval() {
    return candidateFinderInterval;
  }

  public static void setCandidateFinderInterval(int interval) {
    // Direct calls bypass the property layer; only the stored field changes.
    candidateFinderInterval = interval;
  }

  public static boolean getDeepTracingStatus() {
    return deepTracingEnabled;
  }

  public static void setDeepTracingStatus(boolean status) {
    // Mirrors the status into StackTraceRecordingController, as the enabled-status setter does.
    deepTracingEnabled = status;
    StackTraceRecordingController.setDeepTracingStatus(status);
  }

  public static int getAnomalyDetectorInterval() {
    return anomalyDetectorInterval;
  }

  public static void setAnomalyDetectorInterval(int interval) {
    // Stores the value without checks; direct callers are not bound by any property validation.
    anomalyDetectorInterval = interval;
  }

  public static int getAnomalyDetectorRequestsMax() {
    return anomalyDetectorRequestsMax;
  }

  public static void setAnomalyDetectorRequestsMax(int value) {
    // The "at least 1" rule exists only in the property's validate, so a direct call with 0 stores
    // 0.
    anomalyDetectorRequestsMax = value;
  }

  public static void setCircuitBreakerEnabledStatus(boolean status) {
    // Only stores the flag; nothing else is notified when it changes.
    isCircuitBreakerEnabled = status;
  }

  public static boolean isCircuitBreakerEnabled() {
    return isCircuitBreakerEnabled;
  }

  public static void setCircuitBreakerInterval(int interval) {
    // The "greater than 0" rule exists only in the property's validate, so a direct call can store
    // 0 or a negative value.
    circuitBreakerInterval = interval;
  }

  public static int getCircuitBreakerInterval() {
    return circuitBreakerInterval;
  }

  public static int getCircuitBreakerMaxWaitIntervals() {
    return cbMaxWaitIntervals;
  }

  /**
   * Sets the flag before anything else, so any enabled-property update that arrives afterwards is
   * ignored by that property's set.
   */
  public static void shutdown() {
    Logger.logInfoMessage("Shutting down Automatic EntryPoint Detection completely");
    shutdown = true;
    try {
      // Disabling goes through the setter so that StackTraceRecordingController is also told
      // detection is off.
      setEntryPointDetectionEnabledStatus(false);
      // These calls run in order inside one try block. If one throws, the remaining calls are
      // skipped and the exception is only logged at debug level, while the shutdown flag stays
      // set.
      FrontEndCandidateAnalyzer.shutdown();
      BoundaryDetectionExecutor.cancelEntryPointTasks();
      EntryPointTracer.shutoffAllInstances();
    } catch (Exception e) {
      Logger.logDebugMessage(e.getMessage(), e);
    }
  }

  /**
   * Adds string-to-Float conversion to the base ConfigurationProperty; each constructor passes its
   * arguments straight to the matching superclass constructor.
   */
  public static class FloatConfigurationProperty extends ConfigurationProperty {

    public FloatConfigurationProperty(String name, Float defaultValue, IModuleFeedbackChannel feedback, Module module,
        IStringLocalizer localizer) {
      super(name, defaultValue, feedback, module, localizer);
    }

    public FloatConfigurationProperty(String name, Float defaultValue, String descriptionKey,
        IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
      super(name, defaultValue, descriptionKey, feedback, module, localizer);
    }

    public FloatConfigurationProperty(String name, Float defaultValue, String descriptionKey, String unitsKey,
        boolean isHot, boolean isNullValid, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
      super(name, defaultValue, descriptionKey, unitsKey, isHot, isNullValid, feedback, module, localizer);
    }

    @Override
    public Object convert(String s) {
      // Trims the text before parsing. For example, " 12.5 " becomes 12.5f, while non-numeric text
      // makes the Float constructor throw a NumberFormatException.
      return new Float(s.trim());
    }

  }

}
