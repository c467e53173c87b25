package com.dorratra.introscope.agent.platform.util;

import com.dorratra.introscope.agent.IAgent;

/**
 * MethodCPUTime provides methods for obtaining the CPU time consumed by the
 * current thread and by the process, using native code.
 */
public class MethodCPUTime {
    protected static final String LIB_NAME_PREFIX = "libIntroscope_cpuTracer_";
    /**
     * true if Introscope initialized successfully for the platform.
     */
    private static boolean isInitialized = false;

    public MethodCPUTime() {
    }

    /**
     * @param iagent the agent whose feedback channel is used for messages.
     */
    public MethodCPUTime(IAgent iagent) {
        // Instances made with the no-argument constructor have no agent, so error and debug
        // reports from them are dropped by the catch-all.
        iscopeAgent = iagent;
    }

    /**
     * @return true if Introscope initialized successfully for the platform.
     */
    public boolean isInitialized() {
        return isInitialized;
    }
    private IAgent iscopeAgent;
    /**
     * @return the CPU time consumed by the current thread, or 0 if not initialized.
     */
    public long getMethodCpuTimeConsumed() {
        // Returns 0 instead of calling native code while the flag is false, so callers cannot tell
        // an uninitialized state from zero usage.
        return (isInitialized() ? this.getThreadCpuTime() : 0);
    }
    /**
     * @return the CPU time consumed by the process, or 0 if not initialized.
     */
    public long getProcessCpuTimeConsumed() {
        return (isInitialized() ? this.getProcessCpuTime() : 0);
    }
    // java native methods
    private native long getThreadCpuTime();
    private native long getProcessCpuTime();
    /**
     * Reports an error to the agent's feedback channel, ignoring any failure.
     * @param msg the message to report.
     * @param t the cause of the error.
     */
    protected void error(String msg, Throwable t)
    {
        try {
            // Reporting failures are swallowed so that logging can never break the caller.
            // ThreadDeath is still rethrown.
            iscopeAgent.IAgent_getModuleFeedback().error(msg, t);
        } catch (ThreadDeath td) {
            throw td;
        }
        catch (Throwable ignor) {}
	}
    /**
     * Reports a debug message to the agent's feedback channel when debugging
     * is enabled, ignoring any failure.
     * @param msg the message to report.
     */
    protected void debug(String msg)
    {
        try {
            // The debug-enabled check avoids sending messages the channel would discard.
            if (iscopeAgent.IAgent_getModuleFeedback().isDebugEnabled())
            {
                iscopeAgent.IAgent_getModuleFeedback().debug(msg);
            }
        } catch (ThreadDeath td) {
            throw td;
        }
        catch (Throwable ignor) {}
    }
}
