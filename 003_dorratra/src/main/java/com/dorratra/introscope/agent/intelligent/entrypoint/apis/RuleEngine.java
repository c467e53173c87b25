package com.dorratra.introscope.agent.intelligent.entrypoint.apis;

import java.util.List;
import java.util.Set;

/**
 * Runs registered filters over a trace (preExecute) and then registered rules over each element
 * of it (execute), returning the selected elements.
 */
public interface RuleEngine {

    void registerRules(Set<Rule> rules);

    void registerFilters(Set<StackTraceFilter> filters);

    /**
     * BasicRuleEngine.execute applies no filters itself; callers pass it the result of preExecute.
     */
    IndexAwareTraceElement[] preExecute(IndexAwareTraceElement[] trace);

    List<IndexAwareTraceElement> execute(IndexAwareTraceElement[] trace);
}
