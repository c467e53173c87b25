/*
 * Callback through which trace analysis reports how many traces it examined and how many
 * candidates it found.
 */
package com.dorratra.introscope.agent.intelligent.detection.cb;

public interface CandidateFinderExecutionListener {
	public void reportTraceAnalysisResult(int traces, int candidates);
}
