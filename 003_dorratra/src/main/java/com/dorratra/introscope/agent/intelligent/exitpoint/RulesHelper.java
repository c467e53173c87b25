/*
 * Builds the ordered rule set applied to recorded stack traces to pick exit point candidates. A
 * LinkedHashSet keeps the rules in insertion order, with skip rules first and a catch-all select
 * last.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.detection.rules.CustomRulesFactory;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipClassRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipMarkedForSkipInsRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipPackageRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipUnknownSourceFileWithDollarSignRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.UnconditionalSelectRule;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.Rule;

import java.util.LinkedHashSet;
import java.util.Set;

public class RulesHelper {

    /**
     * Function to create list of default rules to process collected stacktraces and find exitpoint candidates
     */
    public static Set<Rule> createDefaultRulesSet(IAgent agent) {
        Set<Rule> rules = new LinkedHashSet<Rule>();

        // Copies the essential set so that adding the additional packages leaves the
        // configuration's stored set unchanged.
        Set<String> skipPkgs = new LinkedHashSet<String>(ExitPointDetectionConfiguration.getEssentialPackagesToSkip());
        Set<String> additionalSkipPkgs = ExitPointDetectionConfiguration.getAdditionalPackagesToSkip();
        if (additionalSkipPkgs.size() > 0) skipPkgs.addAll(additionalSkipPkgs);
        rules.add(new SkipPackageRule(skipPkgs, false));

        // The pattern matches class names with a dollar sign followed by a digit, such as Foo$1.
        rules.add(new SkipClassRule(".*\\$\\d+.*")); // skip anonymous classes

        rules.add(new SkipUnknownSourceFileWithDollarSignRule(".java"));
        rules.add(new SkipMarkedForSkipInsRule(agent));
        
        rules.add(CustomRulesFactory.createRuleToSkipNativeMethod());

        rules.add(new UnconditionalSelectRule()); // must always be last
        return rules;
    }

}
