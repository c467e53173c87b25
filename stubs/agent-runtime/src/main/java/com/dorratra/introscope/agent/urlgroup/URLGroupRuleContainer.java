// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.urlgroup;

import java.util.ArrayList;
import java.util.List;

/** Group rules in order: the first rule whose prefix the path starts with gives its format. */
public class URLGroupRuleContainer {
    private final List<String[]> fRules = new ArrayList<>();

    public void add(String prefix, String format) { fRules.add(new String[] {prefix, format}); }

    public URLMatchResult matchFirstRule(URLComponents components) {
        String path = components.getPath();
        for (String[] rule : fRules) {
            if (path != null && path.startsWith(rule[0])) {
                return new URLMatchResult(rule[1]);
            }
        }
        return null;
    }
}
