package com.dorratra.introscope.agent.intelligent.detection;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.Rule;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.RuleEngine;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.StackTraceFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Rule engine that keeps filters and rules in the order they were registered. The filters cut
 * the trace in turn; then, for each element from the innermost outwards, the rules run in order:
 * a fail-fast rule that fails excludes the element, the first other rule that passes selects it.
 * At most maxCandidates elements are selected per trace.
 */
public class BasicRuleEngine implements RuleEngine {

    private final int maxCandidates;

    private final List<Rule> rules;

    private final List<StackTraceFilter> filters = new ArrayList<StackTraceFilter>();

    public BasicRuleEngine(int maxCandidates, int initialCapacity) {
        this.maxCandidates = maxCandidates;
        this.rules = new ArrayList<Rule>(initialCapacity);
    }

    /**
     * Rules are appended in the set's iteration order, after any registered earlier; registering
     * the same rule twice runs it twice.
     */
    public void registerRules(Set<Rule> newRules) {
        rules.addAll(newRules);
    }

    public void registerFilters(Set<StackTraceFilter> newFilters) {
        filters.addAll(newFilters);
    }

    /**
     * Each filter gets the previous filter's output, so filter order matters; with no filters the
     * same array is returned.
     */
    public IndexAwareTraceElement[] preExecute(IndexAwareTraceElement[] trace) {
        IndexAwareTraceElement[] result = trace;
        for (StackTraceFilter filter : filters) {
            result = filter.filter(result);
        }
        return result;
    }

    public List<IndexAwareTraceElement> execute(IndexAwareTraceElement[] trace) {
        List<IndexAwareTraceElement> selected = new ArrayList<IndexAwareTraceElement>();
        ExecutionStatus status = new ExecutionStatus();
        // Stops once maxCandidates elements are selected; a cap of 0 or less selects nothing.
        // Index 0 is the innermost frame.
        for (int i = 0; i < trace.length && selected.size() < maxCandidates; i++) {
            // Example with rules [SkipPackageRule, IsAppClassRule, UnconditionalSelectRule]: a
            // frame in a skipped package stops at the first rule, an app frame is selected by the
            // second, and any other frame is selected by the third.
            for (Rule rule : rules) {
                boolean passes = rule.execute(i, trace, status);
                // A fail-fast rule that passes lets the next rule run. If no select rule passes,
                // the element is left out.
                if (rule.isFailFast()) {
                    if (!passes) {
                        break;
                    }
                } else if (passes) {
                    selected.add(trace[i]);
                    break;
                }
            }
        }
        return selected;
    }
}
