/*
 * Runs BasicRuleEngine over synthetic stack traces and compares the class names it selects. The
 * first engine uses a package skip, a top-30% skip and a bottom-60% select. The second uses an
 * unconditional select rule with both limits set to 1.
 */
package com.dorratra.introscope.agent.intelligent.detection;

import static org.junit.Assert.assertEquals;

import com.dorratra.introscope.agent.intelligent.detection.rules.IsInBottomNPercentRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipPackageRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipTopNPercentRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.UnconditionalSelectRule;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.Rule;
import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.StackTraceRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

/** The rule engine: fail-fast rules exclude, the first passing select rule selects, up to the maximum. */
public class RuleEngineTest {

    /**
     * Each frame gets method m plus its index and that index as its line number. wrapTraceElements
     * turns the frames into the indexed elements that engine.execute takes.
     */
    private static IndexAwareTraceElement[] trace(String... classes) {
        StackTraceElement[] frames = new StackTraceElement[classes.length];
        for (int i = 0; i < classes.length; i++) {
            frames[i] = new StackTraceElement(classes[i], "m" + i, "F.java", i);
        }
        return StackTraceRepository.wrapTraceElements(frames);
    }

    private static List<String> run(BasicRuleEngine engine, IndexAwareTraceElement[] trace) {
        List<String> selected = new ArrayList<String>();
        // Keeps the engine's result order, which the assertions compare exactly.
        for (IndexAwareTraceElement element : engine.execute(trace)) {
            selected.add(element.getClassName());
        }
        return selected;
    }

    @Test
    public void failFastRulesExcludeAndSelectRulesPickInOrder() {
        BasicRuleEngine engine = new BasicRuleEngine(Integer.MAX_VALUE, 4);
        // A LinkedHashSet keeps the rules in registration order.
        engine.registerRules(new LinkedHashSet<Rule>(Arrays.asList(
                new SkipPackageRule(Collections.singleton("java"), false),
                new SkipTopNPercentRule(30),
                new IsInBottomNPercentRule(60))));
        // indexes 0 and 1 are the top 30% of 5, index 2 on are the bottom 60%; java skips java.* but not javax.*
        assertEquals(Arrays.asList("d.C", "javax.a.E"), run(engine, trace("b.A", "c.B", "d.C", "java.util.D", "javax.a.E")));

        // Both b.A and c.B pass the select rule, but with these limits only b.A comes back.
        BasicRuleEngine first = new BasicRuleEngine(1, 1);
        first.registerRules(Collections.<Rule>singleton(new UnconditionalSelectRule()));
        assertEquals(Arrays.asList("b.A"), run(first, trace("b.A", "c.B")));
    }
}
