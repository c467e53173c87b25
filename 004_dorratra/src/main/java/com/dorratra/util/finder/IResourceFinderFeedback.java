package com.dorratra.util.finder;

import com.dorratra.util.text.IStringLocalizer;

/**
 * Finders format their messages with the localizer from this feedback, so it must be non-null.
 */
public interface IResourceFinderFeedback
    {
    /**
     * @return the <CODE>IStringLocalizer</CODE> to be used when formatting messages.
     */
    IStringLocalizer IResourceFinderFeedback_getStringLocalizer();

    /**
     * Prints some useful status information.
     *
     * @param statusMessage the message to print.
     */
    void IResourceFinderFeedback_feedbackStatus(String statusMessage);

    /**
     * Called when there is a failure status.
     *
     * @param statusMessage the status string.
     */
    void IResourceFinderFeedback_feedbackFailure(String statusMessage);

    /**
     * Called when there is a success status.
     *
     * @param statusMessage the status string.
     */
    void IResourceFinderFeedback_feedbackSuccess(String statusMessage);
    }
