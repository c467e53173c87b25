package com.dorratra.util.feedback;

/**
 * A module feedback channel for one named application, logging through the feedback backend.
 */
public class SimpleModuleFeedbackChannel extends ADefaultModuleFeedbackChannel {

    /**
     * Adds nothing to its base class except a public constructor.
     */
    public SimpleModuleFeedbackChannel(String name) {
        super(name);
    }
}
