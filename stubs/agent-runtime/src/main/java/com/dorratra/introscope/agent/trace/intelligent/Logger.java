// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

import com.dorratra.introscope.agent.AgentShim;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SeverityLevel;

/** The deep tracing log: the running agent's feedback channel under the module "DeepTrace". */
public class Logger {

    private static final Module kModule = new Module("DeepTrace");

    private static IModuleFeedbackChannel channel() {
        try {
            return AgentShim.getAgent().IAgent_getModuleFeedback();
        } catch (Exception e) {
            return null;
        }
    }

    private static void log(SeverityLevel level, String message, Throwable t) {
        IModuleFeedbackChannel c = channel();
        if (c != null) {
            c.log(level, kModule, message, t);
        }
    }

    public static boolean isDebugEnabled() {
        IModuleFeedbackChannel c = channel();
        return c != null && c.isLogEnabled(SeverityLevel.DEBUG, kModule);
    }

    public static boolean isTraceEnabled() {
        IModuleFeedbackChannel c = channel();
        return c != null && c.isLogEnabled(SeverityLevel.TRACE, kModule);
    }

    public static void logDebugMessage(String message) { log(SeverityLevel.DEBUG, message, null); }
    public static void logDebugMessage(String message, Throwable t) { log(SeverityLevel.DEBUG, message, t); }
    public static void logTraceMessage(String message) { log(SeverityLevel.TRACE, message, null); }
    public static void logWarningMessage(String message) { log(SeverityLevel.WARN, message, null); }
    public static void logException(Throwable t) { log(SeverityLevel.ERROR, String.valueOf(t), t); }
    public static void logException(String message, Throwable t) { log(SeverityLevel.ERROR, message, t); }
    public static void logMessage(String message, SeverityLevel level) { log(level, message, null); }

    /** A log of one module. */
    public interface ILoggingHandler {
        boolean isTraceEnabled();
        void logTraceMessage(String message);
        void logDebugMessage(String message);
        void logDebugMessage(String message, Throwable t);
    }

    /** Logs nothing. */
    public static class NoOpLoggingHandler implements ILoggingHandler {
        public boolean isTraceEnabled() { return false; }
        public void logTraceMessage(String message) { }
        public void logDebugMessage(String message) { }
        public void logDebugMessage(String message, Throwable t) { }
    }

    /** Logs to the agent's feedback channel under the module. */
    public static class LoggingHandler implements ILoggingHandler {
        private final Module fModule;
        private final IModuleFeedbackChannel fChannel;

        public LoggingHandler(Module module, IAgent agent) {
            fModule = module;
            fChannel = agent.IAgent_getModuleFeedback();
        }

        public boolean isTraceEnabled() { return fChannel.isTraceEnabled(fModule); }
        public void logTraceMessage(String message) { fChannel.trace(fModule, message); }
        public void logDebugMessage(String message) { fChannel.debug(fModule, message); }
        public void logDebugMessage(String message, Throwable t) { fChannel.debug(fModule, message, t); }
    }
}
