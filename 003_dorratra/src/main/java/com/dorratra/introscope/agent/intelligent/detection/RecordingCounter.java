package com.dorratra.introscope.agent.intelligent.detection;

/**
 * This interface provides methods to handle RecordCounter objects.
 */
public interface RecordingCounter {

    /**
     * Returns the value stored in count variable
     * @return int count
     */
    int getRecordingsCount();

    /**
     * Resets the count to Zero
     */
    void resetRecordingsCount();

    /**
     * Add one to the count and returns the new value of the count variable.
     * @return int count value after incrementing one
     */
    int incrementAndGetRecordingsCount();
}
