/*
 * Drains recorded stack traces and turns each one into entry-point candidates. Each run polls
 * wrapped traces from StackTraceRepository until it gets null or an empty array, passes every
 * trace through the entry-point RuleEngine from AutomaticBoundaryDetectionAdmin, and sums the
 * candidates found. Candidates go to FrontEndCandidateAnalyzer when it is active, and the trace
 * and candidate totals go to SustainabilityMetricsHelper and to the StackTraceRecordingController
 * instance. One shared instance is reached through getInstance.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint;

import com.dorratra.introscope.agent.intelligent.detection.AutomaticBoundaryDetectionAdmin;
import com.dorratra.introscope.agent.intelligent.detection.BaseCandidateFinder;
import com.dorratra.introscope.agent.intelligent.detection.cb.CandidateFinderExecutionListener;
import com.dorratra.introscope.agent.intelligent.detection.rules.CommonUtils;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipMethodIfAlreadyInstrumentedRule;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.RuleEngine;
import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.StackTraceRecordingController;
import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.StackTraceRepository;
import com.dorratra.introscope.agent.trace.intelligent.SustainabilityMetricsHelper;
import com.dorratra.introscope.agent.trace.intelligent.frontend.FrontEndCandidateAnalyzer;

import java.util.List;

public class EntryPointCandidateFinder extends BaseCandidateFinder {

    private EntryPointCandidateFinder() {
    }

    /**
     * The run is counted before any work, so runs that fail are counted too. When the repository
     * is empty after doRun, the recordings counter is reset; if doRun throws, that reset is
     * skipped and the Throwable is only logged at debug level, so nothing escapes run.
     */
    public void run() {
        try {
            numberOfRuns.incrementAndGet();
            doRun();
            if (StackTraceRepository.isEmpty()) {
                StackTraceRecordingController.resetRecordingsCounter();
            }
        } catch (Throwable t) {
            Logger.logDebugMessage("Error while finding initial candidates", t);
        }
    }

    /**
     * ctr counts traces and i sums the candidates returned by process; for example, three traces
     * yielding 2, 0 and 1 candidates end with ctr 3 and i 3, which reportTraceAnalysisResult
     * receives as (3, 3).
     */
    protected void doRun() {
        Logger.logTraceMessage("Initial Candidate Finder got scheduled.");

        // Reported before draining, so it reflects the backlog this run starts with.
        SustainabilityMetricsHelper.reportStackQueueLength(StackTraceRepository.size());
        IndexAwareTraceElement[] trace = StackTraceRepository.pollWrappedTrace();
        int ctr = 0;
        int i = 0;
        while (trace != null && trace.length > 0) {
            i += process(trace);
            trace = StackTraceRepository.pollWrappedTrace();
            ctr++;
        }
        Logger.logTraceMessage("Initial Candidate Finder completed. Traces processed: " + ctr);

        SustainabilityMetricsHelper.reportAnalyzedStacks(ctr);
        final CandidateFinderExecutionListener serviceRef = StackTraceRecordingController.getInstance();
        serviceRef.reportTraceAnalysisResult(ctr, i);
    }

    /**
     * Takes in a raw trace and tries to find the best possible entry point in the trace
     *
     * @param trace the wrapped stack trace to evaluate
     * @return the number of initial candidates found in the trace
     */
    private int process(IndexAwareTraceElement[] trace) {
        Logger.logDebugMessage("Started processing stack trace.");
        if (Logger.isTraceEnabled()) {
            Logger.logTraceMessage("Stack Trace size : " + trace.length);
            logStackTrace(trace);
        }

        int numberOfElementsFound = 0;
        final RuleEngine ruleEngine = AutomaticBoundaryDetectionAdmin.getInstance().getEntryPointDetectionRuleEngine();
        // The trace goes through preExecute and its output into execute; a null result counts as
        // zero candidates.
        final List<IndexAwareTraceElement> result = ruleEngine.execute(ruleEngine.preExecute(trace));
        // Runs after every evaluation and before the result is inspected, whether or not
        // candidates were found.
        SkipMethodIfAlreadyInstrumentedRule.getInstance().teardownAfterTraceEval();
        if (result != null) {
            numberOfElementsFound = result.size();
            Logger.logDebugMessage("Number of initial candidates found: " + numberOfElementsFound);
            if (Logger.isTraceEnabled()) {
                Logger.logTraceMessage("Initial Candidates: " + result);
            }

            if (FrontEndCandidateAnalyzer.isActive()) {
                for (IndexAwareTraceElement entity : result) {
                    // Only class and method names are taken from each element, with
                    // NULL_DESCRIPTOR passed as the descriptor.
                    FrontEndCandidateAnalyzer.addInitialFrontEndCandidate(entity.getClassName(), entity.getMethodName(),
                            FrontEndCandidateAnalyzer.NULL_DESCRIPTOR);
                }
            }
        }
        return numberOfElementsFound;
    }

    private void logStackTrace(IndexAwareTraceElement[] traceElements) {
        // Printing needs both trace logging, which the caller checks, and this configuration
        // switch.
        boolean logStackTrace = EntryPointDetectionConfiguration.shouldLogStackTraces();
        if (logStackTrace) {
            String traceAsString = CommonUtils.getStringRepresentationOfTrace(traceElements);
            Logger.logTraceMessage("Stack Trace: \n" + traceAsString);
        }
    }


    /**
     * Lazy holder idiom: the instance is created when SingletonHolder is first loaded on the first
     * getInstance call, and class initialisation makes that happen once.
     */
    public static EntryPointCandidateFinder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final EntryPointCandidateFinder INSTANCE = new EntryPointCandidateFinder();
    }

}
