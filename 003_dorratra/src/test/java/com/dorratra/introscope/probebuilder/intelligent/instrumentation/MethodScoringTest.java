/*
 * Scores two methods of the nested Scored class from their compiled byte code. It uses the decider
 * obtained after hostIntelligentInstrumentation, with a decision threshold of 10 set in the
 * profile. The loop method must reach 10 and pass, the one-line method must stay below 10 and
 * fail, and scoring the same code twice must give the same value.
 */
package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorratra.diagnos.personality.java.classfile.DGClass;
import com.dorratra.diagnos.personality.java.classfile.DGMethod;
import com.dorratra.diagnos.personality.java.classfile.attributes.DGCode;
import com.dorratra.introscope.agent.intelligent.AgentFixture;
import com.dorratra.introscope.probebuilder.instrumentation.IInstrumentationDecider;
import com.dorratra.introscope.probebuilder.instrumentation.InstrumentationDeciderFactory;

import java.util.Iterator;

import org.junit.Test;

/** The decider that InstrumentIntelligently installs scores real compiled methods from their byte code. */
public class MethodScoringTest {

    static class Scored {
        /**
         * Only a load, an add and a return.
         */
        static int trivial(int a) {
            return a + 1;
        }

        /**
         * Two nested loops, an if/else and method calls give the byte code backward jumps, forward
         * branches and invocations to score.
         */
        static int loops(int[] values) {
            int sum = 0;
            for (int i = 0; i < values.length; i++) {
                for (int j = 0; j < values.length; j++) {
                    if (values[i] > values[j]) {
                        sum += Math.max(values[i], values[j]);
                    } else {
                        sum -= twice(values[j]);
                    }
                }
            }
            return sum;
        }

        static int twice(int v) {
            return v * 2;
        }
    }

    private static DGCode code(String name) throws Exception {
        // The class file is read as a resource next to Scored, and a new DGClass is parsed on each
        // call.
        DGClass dgClass = new DGClass(Scored.class.getResourceAsStream("MethodScoringTest$Scored.class"));
        for (Iterator<DGMethod> i = dgClass.getAllDeclaredMethods(); i.hasNext();) {
            DGMethod method = i.next();
            if (method.getName().equals(name)) {
                return method.getCode();
            }
        }
        // Fails the test when no declared method has that name.
        throw new AssertionError(name);
    }

    @Test
    public void loopHeavyMethodScoresAboveTrivialOneAndTheThresholdDecides() throws Exception {
        // The fixture is not kept; it is created only to host the plugin and to supply the
        // profile's threshold.
        new AgentFixture("introscope.agent.deep.instrumentation.decisionthreshold=10\n").hostIntelligentInstrumentation();
        IInstrumentationDecider decider = InstrumentationDeciderFactory.getDecider();

        int loops = decider.getMethodScore(code("loops"));
        boolean loopsPasses = decider.passesInstrumentationCriterion(code("loops"));
        int trivial = decider.getMethodScore(code("trivial"));
        boolean trivialPasses = decider.passesInstrumentationCriterion(code("trivial"));

        assertTrue(loops + " vs " + trivial, loops >= 10 && trivial < 10);
        assertTrue(loopsPasses);
        assertFalse(trivialPasses);
        assertEquals(loops, decider.getMethodScore(code("loops")));
    }
}
