package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

/**
 * Constants class for Smart instrumentation extension
 */
public class IntelligentInstrumentationExtensionConstants {
    /**
     *  Interval to reissue any change to the level of instrumentation
     */
    public static final int LEVEL_CHANGE_EXECUTOR_POLLING_PERIOD = 10 * 60 * 24;

    /**
     *  Size of batches of instrumented methods to be reloaded intermittently
     */
    public static final int RELOADED_CLASSES_BATCH_SIZE = 50;
    
    /**
     * Name of the folder that preserves the updates while the pbds are being
     * updated
     */
    public static final String HOTDEPLOY_NAME = "hotdeploy";

    
    /**
     * The bit mask used to specify a presence of a lockfile disabling the
     * persistence feature
     */
    public static final int LOCKFILE_BITMASK = 0x1;

    /**
     * The bit mask used to specify the Pbd clamp reachability disabling the
     * persistence feature
     */
    public static final int TRACE_DIRECTIVE_CLAMP_BITMASK = 0x2;

    /**
     * The bit mask used to specify the blacklist clamp reachability disabling
     * the persistence feature
     */
    public static final int BLACKLIST_CLAMP_BITMASK = 0x4;

    /**
     * The bit mask used to specify the Trace Directives queue size reachability
     * disabling the persistence feature
     */
    public static final int QUEUESIZE_CLAMP_BITMASK = 0x8;

    /**
     * The bit mask used to specify the not-persisted state
     */
    public static final int NOT_PERSISTED_BITMASK = 0x10;

    /**
     * Evaluates to 0x1F, the five single-bit flags combined.
     */
    public static final int ALL_BITMASKS = LOCKFILE_BITMASK | TRACE_DIRECTIVE_CLAMP_BITMASK | BLACKLIST_CLAMP_BITMASK | QUEUESIZE_CLAMP_BITMASK | NOT_PERSISTED_BITMASK;

    /**
     * The initial value of the flags
     */
    public static final int FLAGS_INITIAL_VALUE = 0x0;
}
