/*
 * Saves one rule or a set of rules, each call returning a boolean, and loads a set back.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint.apis;

import java.util.Set;

/**
 * Stores and loads rules.
 */
public interface RulesPersistenceService {

    boolean persist(Rule rule);

    boolean persist(Set<? extends Rule> rules);

    Set<? extends Rule> load();
}
