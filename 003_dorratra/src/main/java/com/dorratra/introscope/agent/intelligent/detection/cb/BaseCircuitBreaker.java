/*
 * Runs a periodic circuit breaker that stops candidate detection when intervals keep capturing
 * traces but finding no candidates, and lets it run again after a backoff. Analysers report trace
 * and candidate counts through reportTraceAnalysisResult, which adds them to two counters under
 * STATS_LOCK. Each run() call increments runId and, if the subclass allows it, takes and clears
 * the counters as a CandidateDetectionReport. The report then decides whether to close, reopen or
 * trip the circuit. Trip and close decisions depend on runId, closeRunId and currentWaitIntervals,
 * which only run(), openCircuit, closeCircuit and reset change.
 */
package com.dorratra.introscope.agent.intelligent.detection.cb;

import com.dorratra.introscope.agent.intelligent.detection.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseCircuitBreaker implements CircuitBreaker, Runnable, CandidateFinderExecutionListener {
	public static enum CircuitState {
		OPEN, CLOSED
	}

	/**
	 * An interval counts as failed only if it captured at least this many traces and found no
	 * candidates, so an interval with zero traces is neither a success nor a failure.
	 */
	private static final int MIN_TRACES = 1;

	private volatile CircuitState state = CircuitState.CLOSED;
	private final String moduleName;
	/**
	 * Incremented on every run() call, including runs where shouldRunCircuitBreaker returns false,
	 * so backoff is measured in calls rather than in evaluated intervals.
	 */
	private int runId = 0;
	private final int maxWaitIntervals;
	/**
	 * How many runs the circuit stays open after the latest trip; 0 after a success, otherwise
	 * between 1 and the doubled values capped through maxWaitIntervals.
	 */
	private int currentWaitIntervals = 0;
	/**
	 * Tracked alongside state; the run logic reads this field rather than the state enum.
	 */
	private boolean isCircuitOpen = false;
	/**
	 * The run id at or after which an open circuit is closed again; -1 means no close is
	 * scheduled.
	 */
	private int closeRunId = -1;
	
	private AtomicInteger numTraces = new AtomicInteger(0);
	private AtomicInteger candidates = new AtomicInteger(0);

	protected BaseCircuitBreaker(String moduleName, int maxWaitIntervals) {
		this.moduleName = moduleName;
		this.maxWaitIntervals = maxWaitIntervals;
	}

	/**
	 * Determines if candidate detection should run in the current interval.
	 */
	protected abstract boolean shouldRunCircuitBreaker();

	protected int getRunId() {
		return runId;
	}

	private int getNextRunId() {
		return ++runId;
	}

	public void run() {
		int id = getNextRunId();
		Logger.logTraceMessage(this.moduleName + " - Circuit Breaker run id:" + id);
		// When this is false the counters are not harvested, so their counts carry into the next
		// evaluated interval.
		if (shouldRunCircuitBreaker()) {
			CandidateDetectionReport report = harvestAndReset();
			boolean trace = Logger.isTraceEnabled();
			if (trace) {
				Logger.logTraceMessage(this.moduleName + "- Candidate detection report: " + report);
				Logger.logTraceMessage(this.moduleName + "- Circuit state before run: " + this.state + ", Current wait intervals before run: " + this.currentWaitIntervals + ", Current run id for closing circuit: " + this.closeRunId);
			}
			// Success is tested first so any detected candidate closes an open circuit and clears
			// the backoff; health is tested before tripping so an open circuit reaching closeRunId
			// closes even if this interval failed.
			if (hasSucceededInInterval(report)) {
				if (isCircuitOpen) {
					this.closeCircuit();
				}
				this.resetCounters();
			} else if (this.checkHealth(report)) {
				this.closeCircuit();
			} else if (this.shouldTrip(report)) {
				this.openCircuit();
			}
			if (trace) {
				String msg = this.moduleName + "- Circuit state after run: " + this.state + ", Current wait intervals after run: " + this.currentWaitIntervals + ", New run id for closing circuit: " + this.closeRunId;
				Logger.logTraceMessage(msg);
			}
		}
	}

	public CircuitState getCircuitState() {
		return this.state;
	}

	protected void setCircuitState(CircuitState state) {
		this.state = state;
	}

	protected boolean isCircuitOpen() {
		return CircuitState.OPEN.equals(getCircuitState());
	}

	protected boolean isCircuitClosed() {
		return CircuitState.CLOSED.equals(getCircuitState());
	}

	/**
	 * Trips only a closed circuit, so repeated failures while open do not push closeRunId further
	 * out.
	 */
	public boolean shouldTrip(CandidateDetectionReport report) {
		if (hasFailedInInterval(report) && isCircuitOpen == false) {
			return true;
		}
		return false;
	}

	private boolean hasSucceededInInterval(CandidateDetectionReport report) {
		if (report.getCandidateDetected() > 0) {
			return true;
		}
		return false;
	}

	private boolean hasFailedInInterval(CandidateDetectionReport report) {
		if (report.getTracesCapured() >= MIN_TRACES && report.getCandidateDetected() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Ignores the report: an open circuit closes once runId reaches closeRunId, with wait
	 * intervals kept so a quick retrip can double them.
	 */
	public boolean checkHealth(CandidateDetectionReport report) {
		if (isCircuitOpen && runId >= closeRunId) {
			return true;
		}
		return false;
	}

	private void openCircuitInternal() {
		this.setCircuitState(CircuitState.OPEN);
	}

	private void closeCircuitInternal() {
		this.setCircuitState(CircuitState.CLOSED);
	}

	/**
	 * Example with maxWaitIntervals 8: trip at run 1 gives wait 1, close at run 2; trip at run 3
	 * (closeRunId + 1) gives wait 2, close at 5; trip at 6 gives wait 4, close at 10; trip at 11
	 * gives 8, and the next trip resets to 1.
	 */
	public void openCircuit() {
		Logger.logDebugMessage(this.moduleName + " - Tripping circuit");
		openCircuitInternal();
		isCircuitOpen = true;
		if (currentWaitIntervals >= maxWaitIntervals) {
			currentWaitIntervals = 1;
		} else if (closeRunId > 0 && (runId == closeRunId + 1)) {
			currentWaitIntervals = currentWaitIntervals * 2;
		} else {
			currentWaitIntervals = 1;
		}
		closeRunId = runId + currentWaitIntervals;
	}

	public void closeCircuit() {
		Logger.logDebugMessage(this.moduleName + " - Closing back circuit");
		closeCircuitInternal();
		isCircuitOpen = false;
	}

	private void resetCounters() {
		closeRunId = -1;
		currentWaitIntervals = 0;
	}

	protected int getCloseRunId() {
		return closeRunId;
	}

	protected int getCurrentWaitIntervals() {
		return currentWaitIntervals;
	}

	protected void setCurrentWaitIntervals(int waitIntervals) {
		currentWaitIntervals = waitIntervals;
	}
	
	/**
	 * Discards any counts accumulated so far in addition to returning the circuit to closed with
	 * no backoff.
	 */
	protected void reset(){
		this.runId = 0;
		setCircuitState(CircuitState.CLOSED);
		this.isCircuitOpen = false;
		harvestAndReset();
		resetCounters();
	}

	/**
	 * Stats
	 */
	private Object STATS_LOCK = new Object();
	
	/**
	 * The lock keeps the two additions together so a concurrent harvest never takes one count
	 * without the other.
	 */
	@Override
	public void reportTraceAnalysisResult(int traces, int candidates) {
		synchronized (STATS_LOCK) {
			this.candidates.addAndGet(candidates);
			this.numTraces.addAndGet(traces);
		}
	}
	
	/**
	 * Reading and zeroing both counters under the same lock gives a report whose trace and
	 * candidate counts belong to the same interval.
	 */
	private CandidateDetectionReport harvestAndReset(){
		synchronized (STATS_LOCK) {
			return new CandidateDetectionReport(numTraces.getAndSet(0), candidates.getAndSet(0));
		}
	}
}
