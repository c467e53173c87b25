/*
 * Schedules the periodic boundary detection tasks on one daemon thread pool, which init sets up
 * once. The entry point tasks (candidate finder, anomaly detector and an optional circuit breaker)
 * are scheduled only when entry point detection is not shut down. Their futures are kept so that
 * cancelEntryPointTasks and isEntryPointTasksActive can stop and inspect them. The exit point
 * tasks and file persistence are scheduled without keeping their futures, so cancelling the entry
 * point tasks leaves them running.
 */
package com.dorratra.introscope.agent.intelligent.detection;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.entrypoint.AnomalyDetector;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointCandidateFinder;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointDetectionConfiguration;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointPersistenceService;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointRTAnomalyDetector;
import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.StackTraceRecordingController;
import com.dorratra.introscope.agent.intelligent.exitpoint.ExitPointCandidateFinder;
import com.dorratra.introscope.agent.intelligent.exitpoint.ExitPointDetectionConfiguration;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.FilePersistenceService;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationConfig;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the executor for all tasks that need to be scheduled
 * for the Automatic Boundary detection service.
 */
public class BoundaryDetectionExecutor {
    /** Initial delay in seconds before the async threads run */
    private static final long INITIAL_DELAY = 15;

    /**
     * Created by init and null before it runs.
     */
    private static ScheduledExecutorService schedulor;

    /**
     * Set only as the last step of init, so a repeat call after a completed init returns at once.
     */
    private static volatile boolean initialized = false;

    /** list of futures submitted for execution */
    private static Collection<ScheduledFuture<?>> epFutures = new ConcurrentLinkedQueue<ScheduledFuture<?>>();

    /**
     * Initializes the schedular for all the threads
     * @param agent
     */
    public static void init(IAgent agent) {
        if (initialized) { return; }
        // The pool size comes from configuration, and every task below shares this pool.
        final int poolSize = IntelligentInstrumentationConfig.INSTANCE.getBoundaryDetectionThreadPoolSize();
        schedulor = Executors.newScheduledThreadPool(poolSize, new DefaultThreadFactory());

        Logger.logDebugMessage("Automatic boundary detection executor initiated.");

        // The RT anomaly detector gets its helper and the scheduler before any task is scheduled,
        // so it can place its own work on the same pool.
        EntryPointRTAnomalyDetector.initializeHelper(agent);
        EntryPointRTAnomalyDetector.setScheduler(schedulor);

        // When entry point detection is shut down, no futures are added and
        // isEntryPointTasksActive returns false.
        boolean epServiceOn = !EntryPointDetectionConfiguration.isEntryPointShutdown();
        if (epServiceOn) {
            // Candidate Finder
            epFutures.add(schedulor.scheduleAtFixedRate(EntryPointCandidateFinder.getInstance(), INITIAL_DELAY,
                    EntryPointDetectionConfiguration.getCandidateFinderInterval(), TimeUnit.SECONDS));

            // Anomaly Detector
            AnomalyDetector detector = EntryPointPersistenceService.getInstance();
            // The anomaly detector first runs after 1 minute and then at its configured interval
            // in minutes. The other tasks here use seconds.
            epFutures.add(schedulor.scheduleAtFixedRate(detector, 1, EntryPointDetectionConfiguration
                    .getAnomalyDetectorInterval(), TimeUnit.MINUTES));
            // CB Manager
            if (EntryPointDetectionConfiguration.isCircuitBreakerEnabled()) {
                // This interval is both the initial delay and the period. For example, 30 gives a
                // first run at 30 s and then one every 30 s.
                final int entryPointCbInterval = EntryPointDetectionConfiguration.getCircuitBreakerInterval();

                epFutures.add(schedulor.scheduleAtFixedRate(StackTraceRecordingController.getInstance(),
                        entryPointCbInterval,
                        entryPointCbInterval,
                        TimeUnit.SECONDS));
            }
        }

        // Exit Point Candidate Finder
        schedulor.scheduleAtFixedRate(ExitPointCandidateFinder.getInstance(), INITIAL_DELAY,
                ExitPointDetectionConfiguration.getCandidateFinderInterval(), TimeUnit.SECONDS);
        // CB Manager
        if (ExitPointDetectionConfiguration.isCircuitBreakerEnabled()) {
            // The same delay-equals-period pattern as the entry point circuit breaker, applied to
            // the exit point recorder.
            final int exitPointCbInterval = ExitPointDetectionConfiguration.getCircuitBreakerInterval();

            // The exit point recorder from the StackTraceRecorder singleton is scheduled as the
            // task itself.
            schedulor.scheduleAtFixedRate(StackTraceRecorder.getExitPointRecorder(),
                    exitPointCbInterval,
                    exitPointCbInterval,
                    TimeUnit.SECONDS);
        }

        // Persistence
        schedulor.scheduleAtFixedRate(new FilePersistenceService(agent), 20,
                IntelligentInstrumentationConfig.INSTANCE.getPersistencyServiceFrequencyInterval(), TimeUnit.SECONDS);
        // Set only after every task is scheduled.
        initialized = true;
    }

    /**
     * Names each thread and makes it a daemon, so pool threads never keep the JVM alive.
     */
    private static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Static, so each new factory takes the next pool number. The first factory's first thread
         * is named agent-ii-abt-pool-1-thread-1.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private static final ThreadGroup THREAD_GROUP = new ThreadGroup(
                "Agent - Intelligent Instrumentation Boundary Detection Thread Group");
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        DefaultThreadFactory() {
            this.namePrefix = "agent-ii-abt-pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            // Every thread joins the shared boundary detection thread group.
            Thread t = new Thread(THREAD_GROUP, r, this.namePrefix + threadNumber.getAndIncrement());

            // Make the thread a daemon thread
            t.setDaemon(true);

            // Reset to normal priority just in case.
            t.setPriority(Thread.NORM_PRIORITY);

            return t;
        }
    }

    /**
     * Cancels all the entry point related tasks.
     */
    public static void cancelEntryPointTasks() {
        Logger.logDebugMessage("Cancelling EntryPoint scheduled tasks");

        // cancel(false) lets a run already in progress finish and only prevents later runs. Exit
        // point and persistence tasks are not in this collection.
        for (ScheduledFuture<?> f : epFutures) {
            f.cancel(false);
        }
    }

    /**
     * @return true if at least one entry point task has not been cancelled
     */
    static boolean isEntryPointTasksActive() {
        // Returns false when the collection is empty, for example when entry point detection was
        // shut down at init.
        for (Iterator<ScheduledFuture<?>> iterator = epFutures.iterator(); iterator.hasNext();) {
            ScheduledFuture<?> f = iterator.next();
            if (!f.isCancelled()) {
                return true;
            }
        }

        return false;
    }
}
