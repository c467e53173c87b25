package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorratra.diagnos.cmp.directives.AnalysedClassesMapInitializer;
import com.dorratra.introscope.agent.intelligent.AgentFixture;
import com.dorratra.introscope.probebuilder.extension.instrument.intelligent.IntelligentInstrumentationService;

import java.util.Collections;

import org.junit.Test;

/** A hot change of the instrumentation level re-scores the candidate classes and redefines those that change, also after a change that redefined none. */
public class LevelChangeTest {

    /**
     * Candidate's only method is the one scored below, and nothing calls it.
     */
    static class Candidate {
        void busy() {
        }
    }

    @Test
    public void levelChangeRedefinesClassesWhoseMethodsBecomeInstrumentedAfterAChangeThatReloadsNothing() throws Exception {
        final AgentFixture fixture = new AgentFixture("", Candidate.class);
        fixture.hostIntelligentInstrumentation();
        // The executor runs before the level changes, and the checks that follow poll with await
        // instead of checking at once.
        LevelChangeExecutor.startExecutor(fixture.agent);
        // The analysed-classes map is keyed by the internal name, with slashes.
        String cls = Candidate.class.getName().replace('.', '/');
        AnalysedClassesMapInitializer.addCandidateClasses(Collections.singleton(cls));
        // 96 lies between the high (80) and the medium (110) level thresholds
        new IntelligentInstrumentationService().updateMethodScoreAndState(cls, "busy", "()V", (short) 96, (short) 1);

        // low -> medium: the method stays uninstrumented, no class is reloaded
        fixture.agent.IAgent_getConfigurationManager().onChange(
                Collections.singletonMap("introscope.agent.deep.instrumentation.level", "medium"), false, "test", 0);
        // Index 2 of the metadata is the method's state. It is 4 after the change to medium and 2
        // once high instruments the method.
        assertTrue(AgentFixture.await(() -> AnalysedClassesMapInitializer.getMethodMetadata(cls, "busy()V", "")[2] == 4));
        fixture.agent.IAgent_getConfigurationManager().onChange(
                Collections.singletonMap("introscope.agent.deep.instrumentation.level", "high"), false, "test", 0);

        // The class is redefined only on the second change, although the first one reloaded
        // nothing.
        assertTrue(AgentFixture.await(() -> fixture.redefined.contains(Candidate.class)));
        assertEquals(2, AnalysedClassesMapInitializer.getMethodMetadata(cls, "busy()V", "")[2]);
        assertTrue(AgentFixture.await(() -> LevelChangeChecker.getCurrentStatus().equals("high")));
    }
}
