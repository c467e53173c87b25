// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.intelligent;

import com.dorratra.introscope.agent.IAgent;

/** The runtime's executor of downstream listeners; the stand-in has no downstream work. */
public class DownStreamListenerExecutor {

    private static volatile Runnable sWorker;

    public static void startExecutor(IAgent agent) {
        sWorker = new Runnable() {
            public void run() {
            }
        };
    }

    public static Runnable getDownStreamListenerWorker() {
        return sWorker;
    }

    public static void scheduleDownstreamListenerExecutor() {
    }
}
