/*
 * Runs an interval heartbeat with real timing and asserts on what its registered behaviors did.
 * The cases are rescheduling and self-closing, a behavior that leaves after a fixed number of
 * runs, and one whose exception is logged without stopping it.
 */
package com.dorratra.util.heartbeat;

import static org.junit.Assert.*;

import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class IntervalHeartbeatTest {
    private final RecordingFeedback fFeedback = new RecordingFeedback();
    private final IntervalHeartbeat fHeartbeat = new IntervalHeartbeat("test", fFeedback,
        new MultipleResourceBundleStringLocalizer(fFeedback, getClass().getClassLoader(),
            new String[] { "com.dorratra.properties.CoreCommonStrings" }));

    @After
    public void tearDown() {
        // Stops the heartbeat after each test so its scheduled runs cannot carry on into the next
        // test.
        fHeartbeat.tearDownIntervalHeartbeat();
    }

    /**
     * A behavior added with a period of a minute runs at once after its period is cut, and one
     * that closes itself in its run is not run again, while a witness of the same period runs on.
     */
    @Test
    public void setPeriodReschedulesAndCloseUnregisters() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch ran = new CountDownLatch(1);
        // A one-slot array lets the lambda reach the handle that addBehavior returns only after
        // the lambda is built.
        final IRegisteredBehavior[] closing = new IRegisteredBehavior[1];
        closing[0] = fHeartbeat.addBehavior(t -> { runs.incrementAndGet(); closing[0].close(); ran.countDown(); }, "closing", true, 60000, false);
        final Semaphore witnessRuns = new Semaphore(0);
        fHeartbeat.addBehavior(t -> witnessRuns.release(), "witness", true, 10, false);
        fHeartbeat.start();
        // Waiting for one witness run first shows the heartbeat is ticking before the long period
        // is cut.
        assertTrue(witnessRuns.tryAcquire(10, TimeUnit.SECONDS));
        closing[0].IRegisteredBehavior_setPeriod(10);
        assertTrue(ran.await(10, TimeUnit.SECONDS));

        witnessRuns.drainPermits();
        // After the drain, three fresh witness runs prove at least three more ticks passed. The
        // closed behavior must still have run once, and only the witness may remain registered.
        assertTrue(witnessRuns.tryAcquire(3, 10, TimeUnit.SECONDS));
        assertEquals(1, runs.get());
        assertEquals(1, fHeartbeat.getBehaviorCount());
    }

    @Test
    public void countdownBehaviorRunsItsCountThenLeaves() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        fHeartbeat.addBehavior(t -> runs.incrementAndGet(), "twice", true, 10, true, 2);
        fHeartbeat.start();
        // At a 10 ms period, 300 ms leaves room for far more than two ticks, so exactly two runs
        // shows the count of 2 stopped it.
        Thread.sleep(300);
        assertEquals(2, runs.get());
        assertEquals(0, fHeartbeat.getBehaviorCount());
    }

    @Test
    public void failingBehaviorIsLoggedAndKeepsRunning() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        fHeartbeat.addBehavior(t -> { runs.incrementAndGet(); throw new IllegalStateException("boom"); }, "bad", true, 20, true);
        fHeartbeat.start();
        Thread.sleep(200);
        assertTrue(runs.get() > 1);
        // The recorded feedback doubles as the failure message, and the expected entry names the
        // behavior, bad.
        assertTrue(fFeedback.all(), fFeedback.all().contains("ERROR IntervalHeartbeat.execute threw executing: bad"));
    }
}
