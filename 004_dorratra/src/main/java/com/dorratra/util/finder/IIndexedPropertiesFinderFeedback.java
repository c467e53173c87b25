package com.dorratra.util.finder;

/**
 * Receives progress from a finder: status for each attempt, then success or failure for its
 * outcome.
 */
public interface IIndexedPropertiesFinderFeedback
    {
    /**
     * Called when some sort of status is available from the finder.
     *
     * @param statusMessage the status string.
     */
    void IIndexedPropertiesFinderFeedback_feedbackStatus(
        String statusMessage);

    /**
     * Called when there is a failure status.
     *
     * @param statusMessage the status string.
     */
    void IIndexedPropertiesFinderFeedback_feedbackFailure(
        String statusMessage);

    /**
     * Called when there is a success status.
     *
     * @param statusMessage the status string.
     */
    void IIndexedPropertiesFinderFeedback_feedbackSuccess(
        String statusMessage);
    }
