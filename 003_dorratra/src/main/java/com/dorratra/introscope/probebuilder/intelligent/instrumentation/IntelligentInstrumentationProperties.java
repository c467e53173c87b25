package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

/**
 * Global properties that govern the behavior of intelligent instrumentation as a whole.
 */
public class IntelligentInstrumentationProperties {
	//Max Method Size Control
	public static final String kMaxMethodSizeKey = "introscope.agent.deep.instrumentation.maxmethodsize";
	/**
	 * Methods larger than this default are the ones the max method size control is meant to limit;
	 * the unit is set by the code reading the property.
	 */
	public static final int    kMaxMethodSizeDefaultValue = 2000;

	//Instrumentation level parameter - low = 0, medium = 1, high = 2
	public static final String kInstrumentationLevel = "introscope.agent.deep.instrumentation.level";
	/**
	 * Index into kInstrumentationLevelValidValues and kInstrumentationLevelIntMap, so 0 means
	 * "low" and any valid level must stay within 0..2.
	 */
	public static final int    kInstrumentationLevelDefaultValue = 0;
	/**
	 * Order must match kInstrumentationLevelIntMap; level indices are used directly as array
	 * indices when logging and reporting level changes.
	 */
	public static String[]    kInstrumentationLevelValidValues = {"low", "medium", "high"};

	//Control the number of methods to be traced by levels
	public static final String kInstrumentationLevelMethodCountLow = "introscope.agent.deep.instrumentation.level.methods.low";
	public static final String kInstrumentationLevelMethodCountHigh = "introscope.agent.deep.instrumentation.level.methods.high";
	public static final String kInstrumentationLevelMethodCountMedium = "introscope.agent.deep.instrumentation.level.methods.medium";

	/**
	 * A method is instrumented at a level when its score is at or above that level's threshold, so
	 * lower thresholds instrument more methods.
	 */
	public static final int kInstrumentationLevelMethodCountLowDefault = 150;
	public static final int kInstrumentationLevelMethodCountMediumDefault = 110;
	/**
	 * With the defaults a score of 100 is instrumented at high (100 >= 80) and medium (100 >= 110
	 * fails, so not medium), and not at low.
	 */
	public static final int kInstrumentationLevelMethodCountHighDefault = 80;

	//Store the score threshold for each level in same order as the list of kInstrumentationLevelValidValues
	public static int[] kInstrumentationLevelIntMap = {
		kInstrumentationLevelMethodCountLowDefault,
		kInstrumentationLevelMethodCountMediumDefault,
		kInstrumentationLevelMethodCountHighDefault
	};

	//Maximum number of intelligent instrumentations in the agent
	public static final String kMaxIntelligentInstrumentationsKey = "introscope.agent.deep.instrumentation.max.methods";
	public static final int    kMaxIntelligentInstrumentationsDefaultValue = 10000;
	/**
	 * MaxIntelligentInstrumentationsProperty rejects any configured value above this, so raising
	 * the default past it would make the default itself invalid.
	 */
	public static final int    kMaxIntelligentInstrumentationsHardLimit = 10000;

	//Maximum number of traced deep components in the Agent at any given point of time
	public static final String kMaxTracedDeepComponentsKey = "introscope.agent.deep.trace.max.components";
	public static final int    kMaxTracedDeepComponentsDefaultValue = 1000;
	/**
	 * Ceiling for the traced deep components setting; the default of 1000 sits well below it.
	 */
	public static final int    kMaxTracedDeepComponentsHardLimit = 10000;

	//Maximum depth of simultaneous traced components possible for entry point methods
	public static final String kMaxTracedConsecutiveDeepComponentsKey = "introscope.agent.deep.trace.max.consecutive.components";
	public static final int    kMaxTracedConsecutiveDeepComponentsDefaultValue = 15;

	//Configuration control for enabling/disabling sustainability metrics for Intelligent Instrumentation
	public static final String kDeepTraceSustainabilityMetricsPropertyKey = "introscope.agent.deep.trace.sustainability.metrics.enabled";
	public static final boolean   kDeepTraceSustainabilityMetricsPropertyValue = true;

	//The configuration control which determines whether individual method call are instrumented in auto probe logs or not
	public static final String kLogInstrumentationInAutoProbeLogsKey= "introscope.agent.deep.instrumentation.autoprobelog.enabled";

	public static final String kInstrumentationDecisionThresholdKey = "introscope.agent.deep.instrumentation.decisionthreshold";
    /**
     * The default of -1 lies outside any valid score threshold, so the code reading it can tell
     * when no threshold was configured.
     */
    public static final int    kInstrumentationDecisionThresholdDefaultValue = -1;

	//Uninteresting prefixes you do not want deep instrumentation to process
    public static final String kUninterestingPrefixesKey = "introscope.agent.deep.instrumentation.custom.prefixes";
    /**
     * Comma handling, if any, is left to the code that parses this value; the default excludes
     * classes whose names start with "java".
     */
    public static final String kUninterestingPrefixesDefaultValue = "java";

	//short control for isFullParse
	public static final String kFullParseEnabledKey = "introscope.agent.deep.methodscoring.fullparse";
	/**
	 * Not final, so this default can be changed at runtime by any code holding the class.
	 */
	public static boolean   kFullParseEnabledDefault = true;
	
	//Hot reload control to redefine classes on the fly
	public static final String kInstrumentationLevelHotEnable = "introscope.agent.deep.instrumentation.level.hot.enabled";
	public static boolean   kInstrumentationLevelHotEnableDefault = true;

	//The size of the batches of classes to be reloaded on level change
	public static final String kReloadedClassesBatchSize = "introscope.agent.deep.instrumentation.level.batch.size";
	/**
	 * Values below 1 are replaced by this default when reload batches are scheduled.
	 */
	public static int   kReloadedClassesBatchSizeDefault = 5;

	//The interval in minutes between the scheduling of consecutive batches of reloaded classes on level change
	public static final String kReloadedClassesBatchInterval = "introscope.agent.deep.instrumentation.level.batch.interval";
	/**
	 * Minutes; batch n is delayed n * interval * 60 seconds, so with the default batch 3 starts
	 * after 360 seconds.
	 */
	public static int   kReloadedClassesBatchIntervalDefault = 2;

	/////////////////Entry point instrumentation specific properties///////////////////

	//A hardcoded limit on the number of entry point candidates to instrument
	public static int kMaxEntryPointTraceDirectivesHardLimit = 250;

	///////Entry point candidate procesor specific properties////////////////////////
	public static final String kVisibilityProcessorEnable     = "introscope.agent.deep.instrumentation.visibility.processor.enabled";
	public static final Boolean kVisibilityProcessorEnableDefault     = Boolean.TRUE;

	public static final String kVisibilityProcessorInterval   = "introscope.agent.deep.instrumentation.visibility.processor.interval";
	public static final Integer kVisibilityProcessorIntervalDefaultValue = 240;

	/**
	 * 1048576 bytes = 1024 * 1024.
	 */
	public static final int kMaxClassFileSizeInBytes = 1048576; //1MB

	//The minimum "stack duration" for a method for it to be considered an entry point candidate
	public static final String kEntrypointCandidateStackDurationThreshold = "introscope.agent.deep.trace.entrypoint.candidate.stack.threshold";
	/**
	 * Milliseconds: 1000 * 60 * 5 = 300000.
	 */
	public static final Integer kEntrypointCandidateStackDurationThresholdDefault = 1000 * 60 * 5; //> 5 minutes

	public static final String kEntrypointCandidateInactivityThreshold = "introscope.agent.deep.trace.entrypoint.candidate.inactivity.threshold";
	/**
	 * Milliseconds: 1000 * 60 * 10 = 600000.
	 */
	public static final Integer kEntrypointCandidateInactivityThresholdDefault = 1000 * 60 * 10; //10 minutes

	//The threshold after which the bootstrap candidate instrumentation will be forced to be done irrespective of number of transactions traced
	public static final String kEntrypointPseudoCandidateInstrumentationThreshold  = "introscope.agent.deep.trace.entrypoint.pseudocandidate.instrumentation.threshold";
	/**
	 * Milliseconds: 1000 * 60 * 3 = 180000.
	 */
	public static final Integer kEntrypointPseudoCandidateInstrumentationThresholdDefault = 1000 * 60 * 3; // 3 minutes

	public static final String kEntrypointCandidateTxCount                         = "introscope.agent.deep.trace.entrypoint.candidate.transaction.count";
	public static final Integer kEntrypointCandidateTxCountDefault                 = 100; //transactions

	///////////Persistency Properties////////////////////
	public static final String kPersistenceQueueSizeKey = "introscope.agent.autopersist.queue.size";
	public static final Integer kPersistenceQueueSizeDefaultValue = 50;

	//The maximum number of trace directives which can be persisted to disk
	public static final String kPersistenceTraceDirectivesClampKey = "introscope.agent.autopersist.instrumentation.count.max";
	public static final Integer kPersistenceTraceDirectivesClampDefaultValue = 60;

	//The max number of instances to be persisted for every entry in the blacklist
	public static final String kPersistenceBlacklistClampKey                 = "introscope.agent.autopersist.blacklist.count.max";
	public static final Integer kPersistenceBlacklistClampDefaultValue       = 50;

	//How frequently we should run the auto persistency service to do a dump to disk
	public static final String kPersistencyServiceFrequencyIntervalKey  = "introscope.agent.autopersist.frequency.interval";
	/**
	 * The unit is set by the service that reads this value.
	 */
	public static final Integer kPersistenceServiceFrequencyIntervalDefaultValue = 60;

	////////////////////Boundary Detection Properties///////////////
	public static final String kBoundaryDetectionThreadPoolSizeKey         = "introscope.agent.boundary.detection.threadpool.size";
	public static final Integer kBoundaryDetectionThreadPoolSizeDefaultValue = 1;


	//////////Autobaseline Properties//////////////////////

	public static final String kInitialCandidateProcessorIntervalPropertyKey          = "introscope.agent.deep.entrypoint.initial.candidate.processor.intervalSeconds";
	public static final int kInitialCandidateProcessorIntervalPropertyDefaultValue   = 60 * 1;

	public static final String kMonitoredCandidateProcessorIntervalPropertyKey       = "introscope.agent.deep.entrypoint.monitored.candidate.processor.intervalSeconds";
	public static final int kMonitoredCandidateProcessorIntervalPropertyDefaultValue = 60 * 1;
}
