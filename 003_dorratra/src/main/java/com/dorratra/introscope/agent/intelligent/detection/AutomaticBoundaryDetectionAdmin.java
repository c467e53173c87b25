package com.dorratra.introscope.agent.intelligent.detection;

import com.dorratra.introscope.agent.TraceRecorder;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointDetectionConfiguration;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.RuleEngine;

/**
 * Holds what the boundary detection parts share: the stack trace recorder that the helper
 * tracers ask, and the rule engine of entry point detection.
 */
public class AutomaticBoundaryDetectionAdmin {

    /** Refuses every request until the service installs the real recorder. */
    private static final TraceRecorder NO_OP_RECORDER = new TraceRecorder() {
        // Returns false for every request, so helper tracers record nothing until setTraceRecorder
        // installs a real recorder.
        public boolean record() {
            return false;
        }
    };

    private static final AutomaticBoundaryDetectionAdmin INSTANCE = new AutomaticBoundaryDetectionAdmin();

    /**
     * Volatile so a recorder set on one thread is seen by tracers on other threads without
     * locking.
     */
    private volatile TraceRecorder traceRecorder = NO_OP_RECORDER;

    private volatile RuleEngine entryPointDetectionRuleEngine;

    private AutomaticBoundaryDetectionAdmin() {
    }

    public static AutomaticBoundaryDetectionAdmin getInstance() {
        return INSTANCE;
    }

    /**
     * A null recorder is stored as is; the no-op default is not put back.
     */
    public void setTraceRecorder(TraceRecorder recorder) {
        this.traceRecorder = recorder;
    }

    public TraceRecorder getStrackTraceRecorder() {
        return traceRecorder;
    }

    /**
     * Synchronized so that concurrent first calls create only one engine and all callers share its
     * rules and filters.
     */
    public synchronized RuleEngine getEntryPointDetectionRuleEngine() {
        if (entryPointDetectionRuleEngine == null) {
            // every candidate of a trace is handed on to the front end candidate analyzer
            entryPointDetectionRuleEngine = new BasicRuleEngine(Integer.MAX_VALUE,
                    EntryPointDetectionConfiguration.getMaxRules());
        }
        return entryPointDetectionRuleEngine;
    }
}
