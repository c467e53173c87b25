/*
 * Registers the deep-instrumentation, deep-trace, auto-persistence, visibility-processor and
 * entry-point candidate properties with the agent's configuration manager, and exposes their
 * values through the single INSTANCE. init must run first with a non-null agent. It swaps in the
 * agent's feedback channel and configuration manager, then initProperties registers the properties
 * in a fixed order, reads the method scoring overrides and derives the instrumentation decision
 * threshold. Many property subclasses override set to copy each new value into static fields of
 * other agent classes, so those classes see changes without holding this enum. The decision
 * threshold comes either from its own property or, when that property has held no non-negative
 * value, from the instrumentation level times the same-class method call score.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.diagnos.cmp.directives.apply.ClassSettingsApplier;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.trace.intelligent.HighPerformanceIntelligenceStackElement;
import com.dorratra.introscope.agent.trace.intelligent.SustainabilityMetricsHelper;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontEndCandidateAnalyzer;
import com.dorratra.introscope.probebuilder.intelligent.analysis.VisibilityGapProcessor;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.parser.ByteCodeParserConstants;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SimpleModuleFeedbackChannel;
import com.dorratra.util.heartbeat.IRegisteredBehavior;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.EnumConfigurationProperty;
import com.dorratra.util.properties.hot.IntegerConfigurationProperty;
import com.dorratra.util.properties.hot.StringSetConfigurationProperty;
import com.dorratra.util.text.IStringLocalizer;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A single constant gives one shared configuration object; its fields keep their declared defaults
 * until init runs.
 */
public enum IntelligentInstrumentationConfig {
    INSTANCE;

    private IAgent fAgent;
    /**
     * Used only until init replaces it with the agent's channel; since init assigns it before
     * initProperties, every property built there captures the agent's channel.
     */
    private IModuleFeedbackChannel fModuleFeedbackChannel = new SimpleModuleFeedbackChannel("Intelligent Instrumentation");

    /**
     * Passed to each property constructor so they all report under one module.
     */
    private Module fModule = new Module("IntelligentInstrumentation");

    private ConfigurationManager configManager;


    /**
     * Like the other property fields, this is assigned only in initProperties, so its getter needs
     * init to have run with a non-null agent.
     */
    private IntegerProperty fMaxMethodSize;

    private IntegerProperty fInstrumentationThreshold;

    private BooleanProperty fFullParse;

    private StringSetConfigurationProperty fUninterestingPrefixes;

    /**
     * Stays null when the profile already holds a non-negative decision threshold, because
     * initInstrumentationThresholdForLevel then skips creating the level property.
     */
    private EnumConfigurationProperty fInstrumentationLevel;

    private IntegerProperty fMaxIntelligentInstrumentations;
    
    private IntegerProperty fReloadedClassesBatchSize;
    private IntegerProperty fReloadedClassesBatchInterval;
    private IntegerProperty fPersistenceClampSize;
    private IntegerProperty fPersistenceTraceDirectivesClampSize;
    private IntegerProperty fPersistenceBlacklistClampSize;
    private IntegerProperty fPersistencyServiceFrequencyInterval;

    private IntegerProperty fMaxTracedDeepComponents;

    private IntegerProperty fMaxTracedConsecutiveDeepComponents;

    private BooleanProperty fDeepTraceSustainabilityMetricsProperty;

    private IntegerProperty fBoundaryDetectionThreadPoolSize;

    /**
     * Read by the level property's set to decide whether a level change schedules
     * LevelChangeExecutor.
     */
    private BooleanProperty fInstrumentationLevelHotEnable;
    /**
     * Stays true until init has registered every property. While it is true, a change to the
     * instrumentation level only sets levelChangedWhileIgnored and does not recompute the
     * threshold.
     */
    public static Boolean ignoreFlag = true;
    /**
     * Set to true by the level property when the level changes during the ignore window; nothing
     * in this class reads or clears it.
     */
    public static Boolean levelChangedWhileIgnored = false;


    /**
     * Becomes true once the decision threshold property receives a value of zero or more; from
     * then on the level no longer drives the threshold. Volatile so that readers on other threads
     * see writes from property set methods.
     */
    private volatile boolean fIsValidDecisionThresholdSetInProfile = false;

    /**
     * Holds -1 until the threshold property or a level computation writes a value;
     * getInstrumentationDecisionThreshold returns it as is.
     */
    private volatile int fDecisionThresholdValue = -1;

    /**
     * Written by the level property's set, which stores the old and new level here as indexes into
     * kInstrumentationLevelIntMap.
     */
    private static int previousInstrumentationLevelInt;
    private static int currentInstrumentationLevelInt;
    /**
     * Decided once by updateInstrumentationThresholdForLevel: true only when the threshold was
     * derived from the level, which lets later level changes schedule the executor.
     */
    private static boolean startLevelChangeExecutor;

    /**
     * These three hold the visibility processor state; the property set methods write the first
     * two, and initVisibilityGapProcessor reads them to register the heartbeat behaviour stored in
     * the third.
     */
    private boolean bVisibilityProcessorEnabled;
    private int fVisibilityProcessInterval;
    private IRegisteredBehavior fVisibilityProcessorBehaviour;


    /**
     * Entry point that must run before any getter that reads a property field; calling it again
     * would register a second set of properties.
     */
    public void init( IAgent agent) {

        // With a null agent nothing is assigned, so ignoreFlag stays true and isConfigInitialized
        // keeps returning false.
        if(agent!=null) {
            fAgent = agent;
            fModuleFeedbackChannel = fAgent.IAgent_getModuleFeedback();
            configManager = fAgent.IAgent_getConfigurationManager();
            initProperties();
            // Cleared only after every property is registered, so a level change raised during
            // registration cannot reach isInstrumentationLevelHotEnabled, whose property is
            // created near the end of initProperties.
            ignoreFlag = false;
            configInitialized = true;


        }
    }

    /**
     * Registration order matters: the threshold property comes first so its flag is known, scoring
     * overrides are applied before the threshold is derived from them, and the level logic runs
     * before the remaining properties.
     */
    private void initProperties() {
        IStringLocalizer localizer = fAgent.IAgent_getStringLocalizer();

        fMaxMethodSize = new IntegerProperty("introscope.agent.deep.instrumentation.maxmethodsize",
                IntelligentInstrumentationProperties.kMaxMethodSizeDefaultValue,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fMaxMethodSize, true);

        // Added before the level logic so that any non-negative profile value it receives marks
        // the threshold as set and makes the level-based steps below skip.
        fInstrumentationThreshold = new DecisionThresholdConfigurationProperty(fAgent);
        configManager.add(fInstrumentationThreshold, true);

        fFullParse = new BooleanProperty("introscope.agent.deep.methodscoring.fullparse",
                IntelligentInstrumentationProperties.kFullParseEnabledDefault,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fFullParse, true);

        initUninterestingPrefixes(localizer);

        // Must precede the threshold computation, which multiplies by the same-class method call
        // score that this step may override.
        updateMethodScoringValues();

        // Creates the level and level method count properties only when no profile threshold
        // exists.
        initInstrumentationThresholdForLevel();

        // Derives the threshold from the level and fixes startLevelChangeExecutor for later level
        // changes.
        updateInstrumentationThresholdForLevel();

        // Reads the auto-probe log switch once, at registration.
        setAutoProbeLogging(localizer);

        fMaxIntelligentInstrumentations =
                new MaxIntelligentInstrumentationsProperty("introscope.agent.deep.instrumentation.max.methods",
                        IntelligentInstrumentationProperties.kMaxIntelligentInstrumentationsDefaultValue,
                        fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fMaxIntelligentInstrumentations, true);

        // Its set copies each accepted value into
        // HighPerformanceIntelligenceStackElement.sMaxCount.
        fMaxTracedDeepComponents = new MaxTracedDeepComponentsProperty("introscope.agent.deep.trace.max.components",
            IntelligentInstrumentationProperties.kMaxTracedDeepComponentsDefaultValue,
            fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fMaxTracedDeepComponents, true);

        fMaxTracedConsecutiveDeepComponents = new MaxTracedConsecutiveDeepComponentsProperty("introscope.agent.deep.trace.max.consecutive.components",
                IntelligentInstrumentationProperties.kMaxTracedConsecutiveDeepComponentsDefaultValue,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fMaxTracedConsecutiveDeepComponents, true);

        // Defaults to true here rather than to a constant from
        // IntelligentInstrumentationProperties; its set forwards each value to
        // SustainabilityMetricsHelper.
        fDeepTraceSustainabilityMetricsProperty = new DeepTraceSustainabilityMetricsProperty("introscope.agent.deep.trace.sustainability.metrics.enabled",
            true,
            fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fDeepTraceSustainabilityMetricsProperty, true);
        
        // Its validate accepts only sizes of 1 or more.
        fBoundaryDetectionThreadPoolSize =  new BoundaryDetectionThreadPoolSize("introscope.agent.boundary.detection.threadpool.size",
                IntelligentInstrumentationProperties.kBoundaryDetectionThreadPoolSizeDefaultValue,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fBoundaryDetectionThreadPoolSize, true);
        
        // The batch and persistence properties below store their values only; callers read them
        // through the matching getters.
        fReloadedClassesBatchSize = new ReloadedClassesBatchSize("introscope.agent.deep.instrumentation.level.batch.size",
        		IntelligentInstrumentationProperties.kReloadedClassesBatchSizeDefault,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fReloadedClassesBatchSize, true);
        
        fReloadedClassesBatchInterval = new ReloadedClassesBatchInterval("introscope.agent.deep.instrumentation.level.batch.interval",
        		IntelligentInstrumentationProperties.kReloadedClassesBatchIntervalDefault,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fReloadedClassesBatchInterval, true);
        
        
        fPersistenceClampSize = new PersistenceClampSize("introscope.agent.autopersist.queue.size",
        		IntelligentInstrumentationProperties.kPersistenceQueueSizeDefaultValue,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fPersistenceClampSize, true);
        
        // Its set clamps values above kMaxEntryPointTraceDirectivesHardLimit down to that limit.
        fPersistenceTraceDirectivesClampSize = new PersistenceTraceDirectivesClampSize("introscope.agent.autopersist.instrumentation.count.max",
        		IntelligentInstrumentationProperties.kPersistenceTraceDirectivesClampDefaultValue,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fPersistenceTraceDirectivesClampSize, true);
        
        fPersistenceBlacklistClampSize = new PersistenceBlacklistClampSize("introscope.agent.autopersist.blacklist.count.max",
        		IntelligentInstrumentationProperties.kPersistenceBlacklistClampDefaultValue,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fPersistenceBlacklistClampSize, true);
        
        fPersistencyServiceFrequencyInterval = new PersistenceServiceInterval("introscope.agent.autopersist.frequency.interval",
        		IntelligentInstrumentationProperties.kPersistenceServiceFrequencyIntervalDefaultValue,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fPersistencyServiceFrequencyInterval, true);


        // Created after the level property, so its value is read only once ignoreFlag is false.
        fInstrumentationLevelHotEnable = new BooleanProperty("introscope.agent.deep.instrumentation.level.hot.enabled",
                IntelligentInstrumentationProperties.kInstrumentationLevelHotEnableDefault,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(fInstrumentationLevelHotEnable, true);

        // These two properties write the enabled flag and interval that initVisibilityGapProcessor
        // later reads, and they update the behaviour directly once it exists.
        configManager.add(new VisibilityProcessorEnableProperty(fAgent), true);

        configManager.add(new VisibilityProcessorIntervalProperty(fAgent), true);

        // These four properties copy their values into static thresholds of
        // FrontEndCandidateAnalyzer.
        configManager.add(new FrontendCandidateStackDurationThresholdProperty(fAgent), true);

        configManager.add(new FrontendCandidateInactivityThresholdProperty(fAgent), true);

        configManager.add(new FrontendPseudoCandidateInstrumentationThresholdProperty(fAgent), true);

        configManager.add(new FrontendCandidateTxCountProperty(fAgent), true);

        // These two forward their intervals to FrontEndCandidateAnalyzer setters and store nothing
        // in this class.
        configManager.add(new InitialCandidateProcessorProperty(fAgent), true);

        configManager.add(new MonitoreCandidateProcessorProperty(fAgent), true);

    }

    /**
     * Starts the executor with the agent stored by init, so it belongs after init.
     */
    public void initLevelChangeExecutor() {
        LevelChangeExecutor.startExecutor(fAgent);
    }

    /**
     * The property object is not kept in a field, so the logging switch is applied only if it is
     * true right after registration; this class does not react to later changes.
     */
    private void setAutoProbeLogging(IStringLocalizer localizer) {
        BooleanProperty autoProbeLogEnable = new BooleanProperty("introscope.agent.deep.instrumentation.autoprobelog.enabled",
                false,
                fModuleFeedbackChannel, fModule, localizer);
        configManager.add(autoProbeLogEnable, true);

        if (autoProbeLogEnable.getBooleanValue()) {
            ClassSettingsApplier.setLogIntelligentInstrumentation();
        }
    }

    private void initUninterestingPrefixes(IStringLocalizer localizer) {
        // With no configured value, the uninteresting prefix set holds just "java".
        Set defaultPrefixes = Collections.singleton("java");
        fUninterestingPrefixes = new StringSetConfigurationProperty("introscope.agent.deep.instrumentation.custom.prefixes",defaultPrefixes,null,null,true,false,fModuleFeedbackChannel,fModule,localizer);
        configManager.add(fUninterestingPrefixes, true);
    }
    /**
     * True only after init has run with a non-null agent and finished initProperties.
     */
    private boolean configInitialized;

    /**
     * The same flag guards both this method and initInstrumentationThresholdForLevel, so the cast
     * below runs only when the level property was created.
     */
    private void updateInstrumentationThresholdForLevel() {
        if(!fIsValidDecisionThresholdSetInProfile) {
            updateInstrumentationThresholdFromValue(((IntelligentInstrumentationLevelConfigurationProperty)fInstrumentationLevel).value);
            // Only a threshold derived from the level lets later level changes schedule
            // LevelChangeExecutor; with a profile threshold the executor stays off for level
            // changes.
            startLevelChangeExecutor = true;
        } else {
            startLevelChangeExecutor = false;
        }
    }

    private void updateInstrumentationThresholdFromValue(int val) {
        // val is used directly as an index into the shared map, so it must lie within its bounds;
        // initInstrumentationThresholdForLevel fills indexes 0, 1 and 2.
        int instrumentationLevelInt = IntelligentInstrumentationProperties.kInstrumentationLevelIntMap[val];
        int methodCallScore = MethodScoringConfigManager.getScore(ByteCodeParserConstants.SAME_CLASS_METHOD_CALL);
        int computedValue = instrumentationLevelInt * methodCallScore;
        // A product of zero or less is raised to 1. For example, a map entry of 50 with a call
        // score of 2 gives a threshold of 100, while a map entry of 0 gives 1.
        fDecisionThresholdValue = computedValue <= 0 ? 1 : computedValue;
    }

    /**
     * Skipped entirely when a profile threshold exists, leaving fInstrumentationLevel null and the
     * map at its defaults.
     */
    private void initInstrumentationThresholdForLevel() {
        if(!fIsValidDecisionThresholdSetInProfile) {
            IStringLocalizer localizer = fAgent.IAgent_getStringLocalizer();
            fInstrumentationLevel = new IntelligentInstrumentationLevelConfigurationProperty(fAgent);
            configManager.add(fInstrumentationLevel, true);

            IntegerProperty levelLow = new IntegerProperty("introscope.agent.deep.instrumentation.level.methods.low",
                    IntelligentInstrumentationProperties.kInstrumentationLevelMethodCountLowDefault,
                    fModuleFeedbackChannel, fModule, localizer);
            IntegerProperty levelMedium = new IntegerProperty("introscope.agent.deep.instrumentation.level.methods.medium",
                    IntelligentInstrumentationProperties.kInstrumentationLevelMethodCountMediumDefault,
                    fModuleFeedbackChannel, fModule, localizer);
            IntegerProperty levelHigh = new IntegerProperty("introscope.agent.deep.instrumentation.level.methods.high",
                    IntelligentInstrumentationProperties.kInstrumentationLevelMethodCountHighDefault,
                    fModuleFeedbackChannel, fModule, localizer);
            configManager.add(levelLow, true);
            configManager.add(levelMedium, true);
            configManager.add(levelHigh, true);
            // Overwrites the shared static map with the configured low, medium and high counts, so
            // later threshold computations use these values instead of the defaults.
            IntelligentInstrumentationProperties.kInstrumentationLevelIntMap[0] = levelLow.getIntegerValue();
            IntelligentInstrumentationProperties.kInstrumentationLevelIntMap[1] = levelMedium.getIntegerValue();
            IntelligentInstrumentationProperties.kInstrumentationLevelIntMap[2] = levelHigh.getIntegerValue();
        }
    }

    /**
     * Returns the level index most recently passed to the level property's set, or 0 if set has
     * not run.
     */
    public static int getCurrentInstrumentationLevel() {
        return currentInstrumentationLevelInt;
    }

    /**
     * Returns the level index held before the most recent set; it equals the current level when
     * the last set repeated the same value.
     */
    public static int getPreviousInstrumentationLevel() {
        return previousInstrumentationLevelInt;
    }

    /**
     * Overrides set without calling super: the value lives in fDecisionThresholdValue, which
     * getInstrumentationDecisionThreshold returns.
     */
    private class DecisionThresholdConfigurationProperty extends IntegerProperty {
        private DecisionThresholdConfigurationProperty(IAgent agent) {
            super("introscope.agent.deep.instrumentation.decisionthreshold",
                    IntelligentInstrumentationProperties.kInstrumentationDecisionThresholdDefaultValue,
                    fModuleFeedbackChannel,
                    fModule,
                    agent.IAgent_getStringLocalizer());
        }
        public void set(Object newValue) {
            int val = (Integer)newValue;
            fDecisionThresholdValue = val;
            // Every value is stored as the threshold, but only zero or more marks it as set in the
            // profile. A negative value leaves the flag unchanged, and nothing in this class sets
            // the flag back to false.
            if (val >= 0) {
                fIsValidDecisionThresholdSetInProfile = true;
            }
        }
    }

    private class IntelligentInstrumentationLevelConfigurationProperty extends EnumConfigurationProperty {
        /**
         * Starts at 0, so the first set compares against 0; a first value of 0 returns early as
         * unchanged.
         */
        volatile int value;

        private IntelligentInstrumentationLevelConfigurationProperty(IAgent agent) {
            super("introscope.agent.deep.instrumentation.level",
                    IntelligentInstrumentationProperties.kInstrumentationLevelDefaultValue,
                    IntelligentInstrumentationProperties.kInstrumentationLevelValidValues,
                    fModuleFeedbackChannel,
                    fModule,
                    agent.IAgent_getStringLocalizer());
        }

        public void set(Object newValue) {
            // The previous and current statics are updated before the equality check, so even a
            // repeated value overwrites the previous level. For example, setting 1 twice leaves
            // both at 1.
            previousInstrumentationLevelInt = this.value;
            this.value = (Integer) newValue;
            currentInstrumentationLevelInt = this.value;
            // A repeated value stops here, so it neither records a change nor recomputes the
            // threshold nor schedules the executor.
            if (value == previousInstrumentationLevelInt) {
                return;
            }
            // This branch is taken for changes that arrive before init completes.
            // levelChangedWhileIgnored records that a change happened, and nothing is recomputed.
            if (ignoreFlag) {
                levelChangedWhileIgnored = true;
            }
            else {
            // A profile threshold takes precedence, so the level changes the threshold only while
            // no such value has been set.
            if (!fIsValidDecisionThresholdSetInProfile)
                updateInstrumentationThresholdFromValue(this.value);
            // Schedules a reload only when init derived the threshold from the level and the
            // hot-enable property is true.
            if (startLevelChangeExecutor && isInstrumentationLevelHotEnabled())
                LevelChangeExecutor.scheduleExecutor(fAgent);
        }
    }

    }

    /**
     * Runs once, from initProperties; each scoring token's property is read as a raw string and
     * applied through MethodScoringConfigManager.
     */
    private void updateMethodScoringValues() {

        for (Map.Entry<Integer, String> tokenToPropKeyMapping : MethodScoringConfigManager.getTokenToPropertyKeyMappings()) {

            String propertyKey = tokenToPropKeyMapping.getValue();
            String newValue = configManager.getProperty(propertyKey);

            // A null or empty value keeps the built-in factor and only logs it.
            if (newValue != null  && newValue.length() != 0) {
                try {
                    // Integer.valueOf does not trim, so a value such as " 5" or "abc" throws
                    // NumberFormatException and falls to the warning below.
                    int value = Integer.valueOf(newValue);
                    // setTokenValue returns false for a value it rejects as out of range; the
                    // token then keeps its default.
                    if (!MethodScoringConfigManager.setTokenValue(tokenToPropKeyMapping.getKey(), value)) {
                        fModuleFeedbackChannel.warn("Out of range value for property "+propertyKey+", probebuilder will use default.");
                    } else {
                        fModuleFeedbackChannel.info("Scoring property "+propertyKey+" changed to "+value);
                    }
                } catch (NumberFormatException e) {
                    fModuleFeedbackChannel.warn("Invalid value for property "+propertyKey+", probebuilder will use default.", e);
                }
            }
            else {
                fModuleFeedbackChannel.info("Scoring property "+propertyKey+" set to default value "+MethodScoringConfigManager.getFactor(tokenToPropKeyMapping.getKey()));
            }
        }
    }

    public int getMaxMethodSize() {
        return fMaxMethodSize.getIntegerValue();
    }

    public boolean isFullParseEnabled() {
        return fFullParse.getBooleanValue();
    }

    public IModuleFeedbackChannel getModuleFeedbackChannel() {
        return fModuleFeedbackChannel;
    }

    /**
     * Returns -1 until a threshold has been set or computed, and never less than 1 when the
     * threshold came from the level.
     */
    public int getInstrumentationDecisionThreshold() {
        return fDecisionThresholdValue;
    }

    /**
     * Returns the property object itself rather than a copy of its set.
     */
    public StringSetConfigurationProperty getUninterestingPrefixes() {
        return fUninterestingPrefixes;
    }

    public int getMaxIntelligentInstrumentations() {
        return fMaxIntelligentInstrumentations.getIntegerValue();
    }

    public Module getIntelligentInstrumentationModule() {
        return fModule;
    }

    public ConfigurationManager getConfigManager() {
        return configManager;
    }

    /**
     * Each accepted value is also copied into a static field that
     * HighPerformanceIntelligenceStackElement reads.
     */
    private static class MaxTracedDeepComponentsProperty extends IntegerProperty {

        public MaxTracedDeepComponentsProperty(String name, Integer defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
            super(name, defaultValue, feedback, module, localizer);
        }

        @Override
        public void set(Object newValue) {
            super.set(newValue);
            HighPerformanceIntelligenceStackElement.sMaxCount = getIntegerValue();
        }

        @Override
        public boolean validate(Object value) {
            int intVal = (Integer)value;
            // Accepts any value at or below kMaxTracedDeepComponentsHardLimit, including zero and
            // negatives; larger values fail validation instead of being clamped.
            if (intVal <= IntelligentInstrumentationProperties.kMaxTracedDeepComponentsHardLimit) {
                return true;
            }
            return false;
        }
    }

    /**
     * Mirrors each value into
     * HighPerformanceIntelligenceStackElement.sMaxCountSinceLastInvocationData; it has no validate
     * override, so no limit is checked here.
     */
    private static class MaxTracedConsecutiveDeepComponentsProperty extends IntegerProperty {

        public MaxTracedConsecutiveDeepComponentsProperty(String name, Integer defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
            super(name, defaultValue, feedback, module, localizer);
        }

        @Override
        public void set(Object newValue) {
            super.set(newValue);
            HighPerformanceIntelligenceStackElement.sMaxCountSinceLastInvocationData = getIntegerValue();
        }

    }


    
	/**
	 * This override of set only calls super; the value reaches callers through
	 * getReloadedClassesBatchSize.
	 */
	private static class ReloadedClassesBatchSize extends IntegerProperty {

        public ReloadedClassesBatchSize(String name, Integer defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
            super(name, defaultValue, feedback, module, localizer);
        }

        @Override
        public void set(Object newValue) {
            super.set(newValue);
        }
	    
	    
	}
	
	/**
	 * Stores the value only; callers read it through getReloadedClassesBatchInterval.
	 */
	private static class ReloadedClassesBatchInterval extends IntegerProperty {

        public ReloadedClassesBatchInterval(String name, Integer defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
            super(name, defaultValue, feedback, module, localizer);
        }

        @Override
        public void set(Object newValue) {
            super.set(newValue);
        }
	    
	    
	}

	/**
	 * Stores the value only; getPersistenceQueueClampSize returns it.
	 */
	private static class PersistenceClampSize extends IntegerProperty {

        public PersistenceClampSize(String name, Integer defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
            super(name, defaultValue, feedback, module, localizer);
        }

        @Override
        public void set(Object newValue) {
            super.set(newValue);
        }
	}
	
	private static class PersistenceTraceDirectivesClampSize extends IntegerProperty {

        public PersistenceTraceDirectivesClampSize(String name, Integer defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
            super(name, defaultValue, feedback, module, localizer);
        }

        @Override
        public void set(Object newValue) {
            // Clamps rather than rejects. For example, a value 10 above
            // kMaxEntryPointTraceDirectivesHardLimit is stored as the limit itself, while values
            // at or below it pass through unchanged.
            if ((Integer)newValue > IntelligentInstrumentationProperties.kMaxEntryPointTraceDirectivesHardLimit) {
                super.set(IntelligentInstrumentationProperties.kMaxEntryPointTraceDirectivesHardLimit);
            }
            else {
                super.set(newValue);
            }
        }
	}
	
	/**
	 * Stores the value only, with no limit applied; getPersistenceBlacklistClampSize returns it.
	 */
	private static class PersistenceBlacklistClampSize extends IntegerProperty {

        public PersistenceBlacklistClampSize(String name, Integer defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
            super(name, defaultValue, feedback, module, localizer);
        }

        @Override
        public void set(Object newValue) {
            super.set(newValue);
        }
	}
	
	/**
	 * Stores the value only; getPersistencyServiceFrequencyInterval returns it.
	 */
	private static class PersistenceServiceInterval extends IntegerProperty {

        public PersistenceServiceInterval(String name, Integer defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
            super(name, defaultValue, feedback, module, localizer);
        }

        @Override
        public void set(Object newValue) {
            super.set(newValue);
        }
	}

    private static class DeepTraceSustainabilityMetricsProperty extends BooleanProperty {

        public DeepTraceSustainabilityMetricsProperty(String name, Boolean defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
            super(name, defaultValue, feedback, module, localizer);
        }

        @Override
        public void set(Object newValue) {
            super.set(newValue);
            // Forwards the value after super.set, so SustainabilityMetricsHelper and
            // isDeepTraceSustainabilityMetricsEnabled report the same setting.
            SustainabilityMetricsHelper.setSustainabilityEnabled(getBooleanValue());
        }

    }
    
	private static class BoundaryDetectionThreadPoolSize extends IntegerProperty {

        public BoundaryDetectionThreadPoolSize(String name, Integer defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
            super(name, defaultValue, feedback, module, localizer);
        }

        @Override
        public boolean validate(Object value) {
        	int intVal = (Integer)value;
            // Rejects 0 and negative sizes; any size of 1 or more is accepted.
            if (intVal >= 1) {
                return true;
            }
            return false;
        }
        
        @Override
        public void set(Object newValue) {
            super.set(newValue);
        }
    }

    public boolean isDeepTraceSustainabilityMetricsEnabled() {
        return fDeepTraceSustainabilityMetricsProperty.getBooleanValue();
    }

    public boolean isInstrumentationLevelHotEnabled() {
        // Needs init to have created the property; the level property's set calls this only after
        // ignoreFlag is cleared.
        return fInstrumentationLevelHotEnable.getBooleanValue();
    }
    
    /**
     * The getters below unbox nothing themselves; they return the current value of properties that
     * init created.
     */
    public Integer getReloadedClassesBatchSize() {
    	return fReloadedClassesBatchSize.getIntegerValue();
    }
    
    public Integer getReloadedClassesBatchInterval() {
    	return fReloadedClassesBatchInterval.getIntegerValue();
    }
    
    public Integer getPersistenceQueueClampSize() {
    	return fPersistenceClampSize.getIntegerValue();
    }

	public Integer getPersistenceTraceDirectivesClampSize() {
        return fPersistenceTraceDirectivesClampSize.getIntegerValue();
    }

	public Integer getPersistenceBlacklistClampSize() {
        return fPersistenceBlacklistClampSize.getIntegerValue();
    }

	public Integer getPersistencyServiceFrequencyInterval() {
        return fPersistencyServiceFrequencyInterval.getIntegerValue();
    }
	
	public Integer getBoundaryDetectionThreadPoolSize() {
		return 	fBoundaryDetectionThreadPoolSize.getIntegerValue();
	}

    /**
     * Overrides set without calling super and keeps the value in bVisibilityProcessorEnabled
     * instead.
     */
    final class VisibilityProcessorEnableProperty extends BooleanConfigurationProperty {
        private VisibilityProcessorEnableProperty(IAgent agent) {
            super("introscope.agent.deep.instrumentation.visibility.processor.enabled",
                    IntelligentInstrumentationProperties.kVisibilityProcessorEnableDefault,
                    fModuleFeedbackChannel,
                    fModule,
                    agent.IAgent_getStringLocalizer());
        }
        public void set(Object newValue) {
            bVisibilityProcessorEnabled = (Boolean)newValue;
            // The stack element gets the flag on every change, even before the heartbeat behaviour
            // exists.
            HighPerformanceIntelligenceStackElement.setIsVisibilityGapProcessorEnabled(bVisibilityProcessorEnabled);
            // Before initVisibilityGapProcessor has run, only the fields are updated, and
            // registration later picks them up.
            if(fVisibilityProcessorBehaviour != null) {
                fVisibilityProcessorBehaviour.IRegisteredBehavior_setEnableState(bVisibilityProcessorEnabled);
            }
        }
    }

    final class VisibilityProcessorIntervalProperty extends IntegerConfigurationProperty {
        private VisibilityProcessorIntervalProperty(IAgent agent) {
            super("introscope.agent.deep.instrumentation.visibility.processor.interval",
                    IntelligentInstrumentationProperties.kVisibilityProcessorIntervalDefaultValue,
                    fModuleFeedbackChannel,
                    fModule,
                    agent.IAgent_getStringLocalizer());
        }
        public void set(Object newValue) {
            fVisibilityProcessInterval = (Integer)newValue;
            if(fVisibilityProcessorBehaviour != null) {
                // The configured value is treated as minutes and converted to milliseconds; for
                // example, 5 gives 5 * 60 * 1000 = 300000.
                int interval = fVisibilityProcessInterval * 60 * 1000;
                fVisibilityProcessorBehaviour.IRegisteredBehavior_setPeriod(interval);
            }
        }
    }

    /**
     * Does nothing until init has stored an agent. With no value received by the two visibility
     * properties, the behaviour registers as disabled with a period of 0.
     */
    public void initVisibilityGapProcessor(IAgent agent , Module module) {
        if(fAgent != null) {
            int interval = fVisibilityProcessInterval*60*1000;
            // The returned behaviour is kept so that later property changes can toggle it or reset
            // its period.
            fVisibilityProcessorBehaviour = fAgent.IAgent_getConfigHeartbeat().addBehavior(new VisibilityGapProcessor(fAgent, module),
            "VisibilityGapProcessor", bVisibilityProcessorEnabled, interval, false);
        }
    }

    /**
     * Copies each value into FrontEndCandidateAnalyzer.fFrontendCandidateStallThreshold after
     * storing it.
     */
    final class FrontendCandidateStackDurationThresholdProperty extends IntegerConfigurationProperty {
        private FrontendCandidateStackDurationThresholdProperty(IAgent agent) {
            super("introscope.agent.deep.trace.entrypoint.candidate.stack.threshold",
                    IntelligentInstrumentationProperties.kEntrypointCandidateStackDurationThresholdDefault,
                    fModuleFeedbackChannel,
                    fModule,
                    agent.IAgent_getStringLocalizer());
        }
        public void set(Object newValue) {
            super.set(newValue);
            FrontEndCandidateAnalyzer.fFrontendCandidateStallThreshold = (Integer)newValue;
        }
    }

    /**
     * Copies each value into FrontEndCandidateAnalyzer.fFrontendCandidateInactivityThreshold after
     * storing it.
     */
    final class FrontendCandidateInactivityThresholdProperty extends IntegerConfigurationProperty {
        private FrontendCandidateInactivityThresholdProperty(IAgent agent) {
            super("introscope.agent.deep.trace.entrypoint.candidate.inactivity.threshold",
                    IntelligentInstrumentationProperties.kEntrypointCandidateInactivityThresholdDefault,
                    fModuleFeedbackChannel,
                    fModule,
                    agent.IAgent_getStringLocalizer());
        }
        public void set(Object newValue) {
            super.set(newValue);
            FrontEndCandidateAnalyzer.fFrontendCandidateInactivityThreshold = (Integer)newValue;
        }
    }

    /**
     * Copies each value into
     * FrontEndCandidateAnalyzer.fPseudoCandidateInstrumentationTimeThreshold after storing it.
     */
    final class FrontendPseudoCandidateInstrumentationThresholdProperty extends IntegerConfigurationProperty {
        private FrontendPseudoCandidateInstrumentationThresholdProperty(IAgent agent) {
            super("introscope.agent.deep.trace.entrypoint.pseudocandidate.instrumentation.threshold",
                    IntelligentInstrumentationProperties.kEntrypointPseudoCandidateInstrumentationThresholdDefault,
                    fModuleFeedbackChannel,
                    fModule,
                    agent.IAgent_getStringLocalizer());
        }
        public void set(Object newValue) {
            super.set(newValue);
            FrontEndCandidateAnalyzer.fPseudoCandidateInstrumentationTimeThreshold = (Integer)newValue;
        }
    }

    /**
     * Copies each value into FrontEndCandidateAnalyzer.sFrontendCandidateTxCountThreshold after
     * storing it.
     */
    final class FrontendCandidateTxCountProperty extends IntegerConfigurationProperty {
        private FrontendCandidateTxCountProperty(IAgent agent) {
            super("introscope.agent.deep.trace.entrypoint.candidate.transaction.count",
                    IntelligentInstrumentationProperties.kEntrypointCandidateTxCountDefault,
                    fModuleFeedbackChannel,
                    fModule,
                    agent.IAgent_getStringLocalizer());
        }
        public void set(Object newValue) {
            super.set(newValue);
            FrontEndCandidateAnalyzer.sFrontendCandidateTxCountThreshold = (Integer)newValue;
        }
    }
    /**
     * Uses the longer constructor with a description and the agent's own feedback channel rather
     * than fModuleFeedbackChannel.
     */
    final class InitialCandidateProcessorProperty extends IntegerConfigurationProperty {
        private InitialCandidateProcessorProperty(IAgent agent) {
            super("introscope.agent.deep.entrypoint.initial.candidate.processor.intervalSeconds",
                    IntelligentInstrumentationProperties.kInitialCandidateProcessorIntervalPropertyDefaultValue,
                    "Entry Point Detection Feature - frequency at which initial candidate processor will be executed",
                    "",
                    false,
                    false,
                    agent.IAgent_getModuleFeedback(),
                    fModule,
                    agent.IAgent_getStringLocalizer());
        }

        /**
         * Does not call super, so the interval is held only by FrontEndCandidateAnalyzer.
         */
        public void set(Object newValue) {
            FrontEndCandidateAnalyzer.setInitialCandidateProcessorInterval((Integer) newValue);
        }
    }

    final class MonitoreCandidateProcessorProperty extends IntegerConfigurationProperty {
        private MonitoreCandidateProcessorProperty(IAgent agent) {
            super("introscope.agent.deep.entrypoint.monitored.candidate.processor.intervalSeconds",
                    IntelligentInstrumentationProperties.kMonitoredCandidateProcessorIntervalPropertyDefaultValue,
                    "Entry Point Detection Feature - frequency at which monitored candidate processor will be executed",
                    "",
                    false,
                    false,
                    agent.IAgent_getModuleFeedback(),
                    fModule,
                    agent.IAgent_getStringLocalizer());
        }

        /**
         * Does not call super, so the interval is held only by FrontEndCandidateAnalyzer.
         */
        public void set(Object newValue) {
            FrontEndCandidateAnalyzer.setMonitoredCandidateProcessorInterval((Integer) newValue);
        }
    }

    /**
     * True once the threshold property has received a value of zero or more; it stays true
     * afterwards.
     */
    public boolean isValidDecisionThresholdSet() {
        return fIsValidDecisionThresholdSetInProfile;
    }

    /**
     * False both before init and after init was called with a null agent.
     */
    public boolean isConfigInitialized() {
        return configInitialized;
    }


}
