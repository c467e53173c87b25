package com.dorratra.introscope.agent.intelligent.detection;

/**
 * A {@code TraceRecordingListener} gets notified when one or more traces are recorded in the {@link RecordingData}
 * object that contains it.
 */
public interface TraceRecordingListener
{
	/**
	 * This method gets called when one or more traces are recorded in a given recording data. Although this method itself
	 * may affect internal listener state, it must not affect the recording data.
	 * <p/>
	 * Implementation must ensure that this method will not be called concurrently for the same {@code RecordingData} object.
	 * 
	 * @param data A non {@code null} {@code RecordingData} object.
	 */
	void notifyOnRecording(RecordingData data);
}
