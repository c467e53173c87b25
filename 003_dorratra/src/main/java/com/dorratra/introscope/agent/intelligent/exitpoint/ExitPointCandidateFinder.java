package com.dorratra.introscope.agent.intelligent.exitpoint;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.detection.BaseCandidateFinder;
import com.dorratra.introscope.agent.intelligent.detection.StackTraceRecorder;
import com.dorratra.introscope.agent.intelligent.detection.cb.CandidateFinderExecutionListener;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.TraceRecordingTicketMaster;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.WrappedStackTrace;
import com.dorratra.introscope.agent.trace.intelligent.Logger;
import com.dorratra.introscope.agent.trace.intelligent.SustainabilityMetricsHelper;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Finds candidates based on recorded stack traces.
 * 
 */
/*
 * A singleton class whose run method finds exit point candidates.
 */
public class ExitPointCandidateFinder extends BaseCandidateFinder {

	private static final Logger.ILoggingHandler LOGGER = ExitPointDetectionConfiguration.getLogger();

	private static final String EMPTY_METHOD_SIGNATURE = "";

	/**
	 * Starts as a detector that finds nothing, so a run before init reports zero candidates rather
	 * than failing; volatile so init on another thread takes effect.
	 */
	private static volatile ExitPointDetector detector = new NoOpDetector();

	/**
	 * Weak keys let recording data drop out once nothing else holds it, so registration needs no
	 * matching removal.
	 */
	private final WeakHashMap<ExitPointRecordingData, Boolean> recordingCache = new WeakHashMap<ExitPointRecordingData, Boolean>();
	/**
	 * Every access to the WeakHashMap goes through this lock because the map is not thread safe.
	 */
	private final Object lockOnRecordingCache = new Object();

	private final TraceRecordingTicketMaster recordingTicketMaster;

	private final Random randomWait = new Random();
	private volatile int numberIntervalsToElapse = 5;
	/**
	 * Kept at numberIntervalsToElapse + 2; with the default 5 the random wait is drawn from 0 to 6
	 * runs.
	 */
	private volatile int waitIntervalsLimit = numberIntervalsToElapse + 2;

	private ExitPointCandidateFinder() {
		recordingTicketMaster = TraceRecordingTicketMaster.getInstance();
	}

	public void run() {
		try {
			// Counted before doRun, so the run id seen during harvest already includes this run.
			numberOfRuns.incrementAndGet();
			doRun();
			// Skipped when doRun throws, so tickets are reset only after a run that completes.
			recordingTicketMaster.reset();
		} catch (Throwable e) {
			LOGGER.logDebugMessage("Error while finding initial candidates", e);
		}
	}

	/**
	 * @see #run()
	 */
	protected void doRun() {
		if (LOGGER.isTraceEnabled()) {
			LOGGER.logTraceMessage(String.format("Backend Candidate Finder task got scheduled. Task id: %d",
					numberOfRuns.get()));
		}

		//A set of candidates to avoid record duplication in case when multiple recording (each belonging to unique runSelectionId)
		//gets recorded before a run
		Set<StackTraceElement> candidates = new HashSet<StackTraceElement>();;
		int tracesCount = 0;//count of stack traces that were analyzed by detector
		for (WrappedStackTrace[] traceBundle : harvest()) {
			candidates.addAll(detector.find(traceBundle));
			// Counts every harvested trace, whether or not it produced a candidate.
			tracesCount += traceBundle.length;
		}

		SustainabilityMetricsHelper.reportExitPointAnalyzedStacks(tracesCount);

		//check if there are any candidates found
		final int numCandidates = candidates.size();
		if (numCandidates > 0) {
			LOGGER.logDebugMessage("Backend Candidates: " + candidates);

			SustainabilityMetricsHelper.reportExitPointDiscovered(numCandidates);
		}

		CandidateFinderExecutionListener listener = StackTraceRecorder.getExitPointRecorder();
		// Called on every run, including runs that harvested no traces, which report 0 and 0.
		listener.reportTraceAnalysisResult(tracesCount, numCandidates);

		for (StackTraceElement candidate : candidates) {
			// Persist each candidate as an exit point tracing.
			FilePersistenceService.persistInstrumentation(candidate.getClassName(), candidate.getMethodName(),
					EMPTY_METHOD_SIGNATURE, FilePersistenceService.EXIT_POINT_TRACINGS);
		}
		LOGGER.logTraceMessage("Backend Candidate Finder task completed. Candidates found: " + numCandidates);
	}

	private List<WrappedStackTrace[]> harvest() {
		final List<WrappedStackTrace[]> stackTraceBundles = new ArrayList<WrappedStackTrace[]>();
		//Check each ExitPointRecordingData and get its stack traces if there are some
		synchronized (lockOnRecordingCache) {
			for (ExitPointRecordingData data : recordingCache.keySet()) {
				//harvest stack traces that are available
				WrappedStackTrace[] traceBundle = data.harvest();
				if (traceBundle != null) {
					stackTraceBundles.add(traceBundle);//add this bundle to whole list of bundles
				}
				
				/*
				 * following condition checks two conditions: 
				 * 1. those ExitPointRecordingData where thread is picked for recording 
				 * 2. those ExitPointRecordingData where thread is rejected for recording
				 */
				int currentRunId = currentRunNumber();
				// Only data whose run selection id has come due is touched; others keep their
				// state until a later run.
				if (currentRunId >= data.getRunSelectionId()) {
					if (data.isThreadPicked()) {
						data.setThreadSelectionStatus(false);
						// Picks a new due run between the current run and waitIntervalsLimit - 1
						// runs later, spreading picked threads over time; with the default limit
						// of 7, a pick at run 10 is due again at run 10 to 16.
						data.setRunSelectionId(currentRunId + randomWait.nextInt(waitIntervalsLimit));
						data.resetRecordingsCount();
					} else {
						if (data.isThreadRejected()) {
							//allow each data to get a fair chance of competition for a slot
							data.resetThreadSelectionStatus();
						}
					}
				}
			}
		}

		// Bundles are collected under the lock, but detection in doRun runs after the lock is
		// released.
		return stackTraceBundles;
	}

	/**
	 * Registers a recording data for stack traces harvesting.
	 */
	public void registerRecordingData(final ExitPointRecordingData data) {
		synchronized (lockOnRecordingCache) {
			recordingCache.put(data, Boolean.TRUE);
		}
	}

	/**
	 * set/reset the number of intervals wait period
	 * @param numberOfIntervals the number of intervals to wait
	 */
	public void setNumberIntervalsToElapse(int numberOfIntervals) {
		this.numberIntervalsToElapse = numberOfIntervals;
		//the random wait before a picked data is harvested again is drawn below this limit
		this.waitIntervalsLimit = numberIntervalsToElapse + 2;
	}

	/*
	 * Replaces the no-op detector with the write/read pattern detector.
	 */
	public static void init(final IAgent agent) {
		detector = new WriteReadPatternDetector(agent);
	}

	/*
	 * BEGIN: Lazy initialisation of an ExitPointCandidateFinder singleton.
	 */
	public static ExitPointCandidateFinder getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		/**
		 * Built on first call to getInstance through the holder-class idiom, which the JVM makes
		 * thread safe without locking.
		 */
		private static final ExitPointCandidateFinder INSTANCE = new ExitPointCandidateFinder();
	}

	/*
	 * END
	 */

	/*
	 * Used as the detector until init is called; finds no candidates.
	 */
	private static class NoOpDetector implements ExitPointDetector {

		public Set<StackTraceElement> find(final WrappedStackTrace bundle[]) {
			return Collections.emptySet();
		}
	}
}
