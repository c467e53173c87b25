package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.introscope.agent.IAgent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs level change checks on one daemon thread. Each request runs a new LevelChangeChecker, since
 * a checker remembers the level it has already handled.
 */
public class LevelChangeExecutor {

    private static volatile ScheduledExecutorService executor;

    private static volatile IAgent agent;

    /**
     * Synchronized so only one executor is ever created; later calls only replace the stored
     * agent.
     */
    public static synchronized void startExecutor(IAgent iAgent) {
        agent = iAgent;
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "Agent - Intelligent Instrumentation Level Change");
                    // Daemon so this thread does not keep the JVM alive.
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    /**
     * Runs a level change check now; a null agent means the agent the executor was started with.
     * Nothing runs before the executor is started.
     */
    public static void scheduleExecutor(IAgent iAgent) {
        // Read once into a local so the null check and the schedule use the same executor.
        ScheduledExecutorService service = executor;
        if (service != null) {
            // Delay 0 runs the check as soon as the single thread is free; checks run one at a
            // time in request order.
            service.schedule(new LevelChangeChecker(iAgent != null ? iAgent : agent, service), 0, TimeUnit.SECONDS);
        }
    }
}
