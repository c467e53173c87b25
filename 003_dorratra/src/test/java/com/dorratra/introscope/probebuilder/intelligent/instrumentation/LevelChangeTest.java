package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorratra.diagnos.cmp.directives.AnalysedClassesMapInitializer;
import com.dorratra.introscope.agent.intelligent.AgentFixture;
import com.dorratra.introscope.probebuilder.extension.instrument.intelligent.IntelligentInstrumentationService;

import java.util.Collections;

import org.junit.Test;

/** A hot change of the instrumentation level re-scores the candidate classes and redefines those that change. */
public class LevelChangeTest {

    static class Candidate {
        void busy() {
        }
    }

    @Test
    public void raisingTheLevelRedefinesClassesWhoseMethodsBecomeInstrumented() throws Exception {
        final AgentFixture fixture = new AgentFixture("", Candidate.class);
        fixture.hostIntelligentInstrumentation();
        LevelChangeExecutor.startExecutor(fixture.agent);
        String cls = Candidate.class.getName().replace('.', '/');
        AnalysedClassesMapInitializer.addCandidateClasses(Collections.singleton(cls));
        // 120 lies between the medium (110) and the low (150) level thresholds
        new IntelligentInstrumentationService().updateMethodScoreAndState(cls, "busy", "()V", (short) 120, (short) 4);

        fixture.agent.IAgent_getConfigurationManager().onChange(
                Collections.singletonMap("introscope.agent.deep.instrumentation.level", "medium"), false, "test", 0);

        assertTrue(AgentFixture.await(() -> fixture.redefined.contains(Candidate.class)));
        assertEquals(2, AnalysedClassesMapInitializer.getMethodMetadata(cls, "busy()V", "")[2]);
        assertTrue(AgentFixture.await(() -> LevelChangeChecker.getCurrentStatus().equals("medium")));
    }
}
