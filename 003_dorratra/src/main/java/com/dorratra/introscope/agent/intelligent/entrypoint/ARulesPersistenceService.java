/*
 * Implements RulesPersistenceService so that neither persist overload stores anything, both
 * returning false for a single rule or a set, and load returns null rather than a rule set.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint;

import com.dorratra.introscope.agent.intelligent.entrypoint.apis.Rule;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.RulesPersistenceService;

import java.util.Set;

public class ARulesPersistenceService implements RulesPersistenceService {	
	@Override
	public boolean persist(Rule rule) {		
		return false;
	}

	@Override
	public boolean persist(Set<? extends Rule> rules) {		
		return false;
	}

	@Override
	public Set<? extends Rule> load() {		
		return null;
	}	
}
