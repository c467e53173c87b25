/*
 * Holds one interval's captured trace count and detected candidate count, which BaseCircuitBreaker
 * reads to choose whether to trip or close the circuit.
 */
package com.dorratra.introscope.agent.intelligent.detection.cb;

public class CandidateDetectionReport {
	private int tracesCapured;
	private int candidateDetected;

	public CandidateDetectionReport(int tracesCapured, int candidateDetected) {
		this.tracesCapured = tracesCapured;
		this.candidateDetected = candidateDetected;
	}

	public int getTracesCapured() {
		return tracesCapured;
	}

	public void setTracesCapured(int tracesCapured) {
		this.tracesCapured = tracesCapured;
	}

	public int getCandidateDetected() {
		return candidateDetected;
	}

	public void setCandidateDetected(int candidateDetected) {
		this.candidateDetected = candidateDetected;
	}

	/**
	 * Formats both counts as "traces=N, candidates=M" for the breaker's trace logging.
	 */
	public String toString(){
		return "traces=" + tracesCapured + ", candidates=" + getCandidateDetected();
	}
}
