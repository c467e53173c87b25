package com.dorratra.util.heartbeat;

import static org.junit.Assert.*;

import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.text.MultipleResourceBundleStringLocalizer;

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
        fHeartbeat.tearDownIntervalHeartbeat();
    }

    @Test
    public void setPeriodReschedulesAndCloseUnregisters() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        IRegisteredBehavior behavior = fHeartbeat.addBehavior(t -> runs.incrementAndGet(), "counter", true, 1000, false);
        fHeartbeat.start();
        behavior.IRegisteredBehavior_setPeriod(100);
        assertEquals(100, behavior.IRegisteredBehavior_getPeriod());
        Thread.sleep(1050);
        int counted = runs.get();
        assertTrue("runs in 1 s: " + counted, counted >= 6 && counted <= 12);

        behavior.close();
        assertEquals(0, fHeartbeat.getBehaviorCount());
        int afterClose = runs.get();
        Thread.sleep(300);
        assertTrue(runs.get() <= afterClose + 1);
    }

    @Test
    public void countdownBehaviorRunsItsCountThenLeaves() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        fHeartbeat.addBehavior(t -> runs.incrementAndGet(), "twice", true, 10, true, 2);
        fHeartbeat.start();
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
        assertTrue(fFeedback.all(), fFeedback.all().contains("ERROR IntervalHeartbeat.execute threw executing: bad"));
    }
}
