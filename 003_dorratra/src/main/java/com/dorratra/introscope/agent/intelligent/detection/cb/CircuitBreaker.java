/*
 * Contract for a breaker that decides from a CandidateDetectionReport whether to trip or recover,
 * and that opens and closes itself.
 */
package com.dorratra.introscope.agent.intelligent.detection.cb;

public interface CircuitBreaker {
	public boolean shouldTrip(CandidateDetectionReport report);

	public boolean checkHealth(CandidateDetectionReport report);

	public void openCircuit();

	public void closeCircuit();
}
