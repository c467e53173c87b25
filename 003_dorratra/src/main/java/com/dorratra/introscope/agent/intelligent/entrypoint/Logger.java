/*
 * Routes entry point detection messages to the running agent's module feedback channel under one
 * fixed module, which getModule exposes to other code. The channel is resolved anew through the
 * agent shim on every call, and when that fails or yields null, level checks answer false and log
 * calls are dropped. All logging funnels into one private method that takes an optional throwable,
 * so plain messages go out with a null throwable.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint;

import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SeverityLevel;

/**
 * Logging of automatic entry point detection, written to the running agent's feedback channel
 * under its own module, which is also the module of the entry point hot properties. Nothing is
 * logged while no agent is available.
 */
public class Logger {

    private static final Module MODULE = new Module("AutomaticEntryPointDetection");

    public static Module getModule() {
        return MODULE;
    }

    /**
     * Any exception thrown while reaching the agent or its channel turns into null rather than
     * escaping into the caller.
     */
    private static IModuleFeedbackChannel getChannel() {
        try {
            return AgentShim.getAgent().IAgent_getModuleFeedback();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isEnabled(SeverityLevel level) {
        IModuleFeedbackChannel channel = getChannel();
        return channel != null && channel.isLogEnabled(level, MODULE);
    }

    /**
     * The single sink for all levels; t may be null, as it is when logMessage calls here.
     */
    private static void log(SeverityLevel level, String message, Throwable t) {
        IModuleFeedbackChannel channel = getChannel();
        if (channel != null) {
            channel.log(level, MODULE, message, t);
        }
    }

    public static boolean isTraceEnabled() {
        return isEnabled(SeverityLevel.TRACE);
    }

    public static boolean isDebugEnabled() {
        return isEnabled(SeverityLevel.DEBUG);
    }

    public static void logTraceMessage(String message) {
        logMessage(message, SeverityLevel.TRACE);
    }

    public static void logDebugMessage(String message) {
        logMessage(message, SeverityLevel.DEBUG);
    }

    public static void logDebugMessage(String message, Throwable t) {
        log(SeverityLevel.DEBUG, message, t);
    }

    public static void logInfoMessage(String message) {
        logMessage(message, SeverityLevel.INFO);
    }

    /**
     * Uses the throwable's toString as the message, or "null" when t is null, and logs at ERROR.
     */
    public static void logException(Throwable t) {
        log(SeverityLevel.ERROR, String.valueOf(t), t);
    }

    public static void logException(String message, Throwable t) {
        log(SeverityLevel.ERROR, message, t);
    }

    /**
     * The general form that the level-specific helpers call into; it sends no throwable.
     */
    public static void logMessage(String message, SeverityLevel level) {
        log(level, message, null);
    }
}
