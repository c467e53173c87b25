/*
 * Registers Gap.outer as a deep traced method, marks its probe id as having had a visibility gap
 * and runs the processor once. Worker.process, which calls other methods, must then be redefined.
 * Trivial.value, which returns a constant, must not be redefined, and the gap entries must be used
 * up.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorratra.introscope.agent.intelligent.AgentFixture;
import com.dorratra.introscope.agent.trace.intelligent.VisibilityGapManager;
import com.dorratra.introscope.probebuilder.extension.instrument.intelligent.IntelligentInstrumentationService;
import com.dorratra.introscope.probebuilder.intelligent.analysis.VisibilityGapProcessor;
import com.dorratra.util.feedback.Module;

import org.junit.Test;

/**
 * A deep traced method in which the runtime saw a visibility gap gets the non-trivial methods it
 * calls instrumented: their classes are redefined, trivial callees are left alone.
 */
public class VisibilityGapTest {

    static class Gap {
        void outer() {
            new Worker().process(3);
            new Trivial().value();
        }
    }

    static class Worker {
        int process(int n) {
            return Math.max(n, Integer.parseInt("1"));
        }
    }

    static class Trivial {
        int value() {
            return 1;
        }
    }

    @Test
    public void gapInDeepTracedMethodRedefinesTheClassesItCalls() throws Exception {
        final AgentFixture fixture = new AgentFixture("", Gap.class, Worker.class, Trivial.class);
        fixture.hostIntelligentInstrumentation();
        IntelligentInstrumentationService helper = new IntelligentInstrumentationService();
        // 200 and 1 are passed in as outer's score and state.
        helper.updateMethodScoreAndState(Gap.class.getName(), "outer", "()V", (short) 200, (short) 1);
        int probe = helper.getDeepInstrumentationId(Gap.class.getName(), "outer", "()V", null);
        // The gap is recorded under the id returned for outer.
        VisibilityGapManager.methodByTracerCode.put(probe, Boolean.TRUE);

        new VisibilityGapProcessor(fixture.agent, new Module("test")).ITimestampedRunnable_execute(System.currentTimeMillis());

        // Redefinition is awaited, because it need not have happened when execute returns; Trivial
        // is checked once Worker has been seen.
        assertTrue(AgentFixture.await(() -> fixture.redefined.contains(Worker.class)));
        assertFalse(fixture.redefined.contains(Trivial.class));
        assertTrue(VisibilityGapManager.methodByTracerCode.isEmpty());
    }
}
