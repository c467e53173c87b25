package com.dorratra.introscope.agent.intelligent.detection;

/**
 * A {@code TraceRecordingFilter} handles the verification of a valid state that a {@link RecordingData} object
 * should have in order to consider a given stack trace valid for recording.
 */
public interface TraceRecordingFilter
{
	
	/**
	 * This method returns true when the recording data is acceptable according the state of the validator.
	 * If the recording data states is not in the expected state, this method may change it accordingly.
	 * 
	 * @param data A non null recording data object.
	 * @return true when the data object is in expected state for recording a stack trace. false otherwise.
	 */
	boolean shouldRecordTrace(RecordingData data);
	
}
