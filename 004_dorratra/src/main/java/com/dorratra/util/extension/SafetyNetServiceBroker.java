package com.dorratra.util.extension;

/**
 * Hands extensions the safety-net callback that the agent set, or null while there is none.
 */
public class SafetyNetServiceBroker {

    /**
     * Volatile, so a callback set on the agent's thread is seen by extensions running on other
     * threads.
     */
    private static volatile ISafetyNetServiceCallback sCallback;

    private SafetyNetServiceBroker() {
    }

    public static ISafetyNetServiceCallback getCallback() {
        return sCallback;
    }

    public static void setCallback(ISafetyNetServiceCallback callback) {
        sCallback = callback;
    }
}
