package com.dorratra.util.feedback.backend;

import com.dorratra.util.feedback.backend.log4j.Log4JBackend;

/**
 * Single place that chooses the backend implementation; callers get an IFeedbackBackend and never
 * name Log4JBackend directly.
 */
public abstract class NativeFeedbackBackend
    {
    /*
     * We presently use our own version of log4j.
     */
    public static IFeedbackBackend getNativeFeedbackBackend()
        {
        // Always returns the same shared Log4JBackend instance.
        return Log4JBackend.getLog4JBackend();
        }
    }
