/*
 * Sends the boundary detection service's messages to the running agent's module feedback channel,
 * always tagged with the one fixed module held here. No channel is cached: each level check and
 * each log call looks the channel up again through the agent shim. When that lookup fails or
 * yields null, the level checks answer false and the log calls do nothing, so callers never need
 * to guard against a missing agent.
 */
package com.dorratra.introscope.agent.intelligent.detection;

import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SeverityLevel;

/**
 * Logging of the automatic boundary detection service, written to the running agent's feedback
 * channel under its own module. Nothing is logged while no agent is available.
 */
public class Logger {

    private static final Module MODULE = new Module("AutomaticBoundaryDetection");

    /**
     * Any exception thrown while reaching the agent or its feedback channel becomes null, which
     * the callers below treat as "logging off", so it never escapes into detection code.
     */
    private static IModuleFeedbackChannel getChannel() {
        try {
            return AgentShim.getAgent().IAgent_getModuleFeedback();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * False when there is no channel, so no level is reported as enabled before an agent exists.
     */
    private static boolean isEnabled(SeverityLevel level) {
        IModuleFeedbackChannel channel = getChannel();
        return channel != null && channel.isLogEnabled(level, MODULE);
    }

    private static void log(SeverityLevel level, String message) {
        IModuleFeedbackChannel channel = getChannel();
        if (channel != null) {
            channel.log(level, MODULE, message);
        }
    }

    public static boolean isTraceEnabled() {
        return isEnabled(SeverityLevel.TRACE);
    }

    public static boolean isDebugEnabled() {
        return isEnabled(SeverityLevel.DEBUG);
    }

    public static boolean isWarningEnabled() {
        return isEnabled(SeverityLevel.WARN);
    }

    public static void logTraceMessage(String message) {
        log(SeverityLevel.TRACE, message);
    }

    public static void logDebugMessage(String message) {
        log(SeverityLevel.DEBUG, message);
    }

    public static void logInfoMessage(String message) {
        log(SeverityLevel.INFO, message);
    }

    public static void logWarningMessage(String message) {
        log(SeverityLevel.WARN, message);
    }
}
