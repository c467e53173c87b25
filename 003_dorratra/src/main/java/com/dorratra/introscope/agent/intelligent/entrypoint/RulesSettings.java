/*
 * Builds the default set of entry-point rules and caches it. createDefaultRulesSet first adds
 * rules built from EntryPointDetectionConfiguration, then the two rules of the custom section, and
 * finally IsInBottomNPercentRule; the LinkedHashSet keeps that insertion order. getDefaultRulesSet
 * builds the set once and hands out the same instance, while getCopyOfDefaultRulesSet returns a
 * new set with the same rules in the same order.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.detection.rules.CustomRulesFactory;
import com.dorratra.introscope.agent.intelligent.detection.rules.IsAppClassRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.IsInBottomNPercentRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.IsInterestingMethodNameRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.MatchesSourceFileExtRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipClassRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipMarkedForSkipInsRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipMethodIfAlreadyInstrumentedRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipMethodRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipPackageRule;
import com.dorratra.introscope.agent.intelligent.detection.rules.SkipTopNPercentRule;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.Rule;

import java.util.LinkedHashSet;
import java.util.Set;

public class RulesSettings {

    /**
     * Volatile so that a set written by one thread is seen by the others.
     */
    private static volatile Set<Rule> defaultRules = null;

    private static Set<Rule> createDefaultRulesSet(final IAgent agent) {
        // getMaxRules only sizes the LinkedHashSet initially; the set still grows if more rules
        // are added.
        final Set<Rule> rules = new LinkedHashSet<Rule>(EntryPointDetectionConfiguration.getMaxRules());
        final Set<String> skipPkgs = EntryPointDetectionConfiguration.getEssentialPackagesToSkip();
        final Set<String> additionalSkipPkgs = EntryPointDetectionConfiguration.getAdditionalPackagesToSkip();
        if (additionalSkipPkgs.size() > 0) {
            // The additional packages are merged into the essential set before SkipPackageRule is
            // built, so one rule covers both lists.
            skipPkgs.addAll(additionalSkipPkgs);
        }
        rules.add(new SkipPackageRule(skipPkgs, false));
        final Set<String> skipMethodRegexps = EntryPointDetectionConfiguration.getMethodsToSkip();
        rules.add(new SkipMethodRule(skipMethodRegexps));
        // The regex matches any class name containing a $ followed by digits, such as Outer$1 or
        // Outer$2$Inner, the form Java uses for anonymous classes.
        rules.add(new SkipClassRule(".*\\$\\d+.*"));
        rules.add(new MatchesSourceFileExtRule(".java"));
        rules.add(new SkipMarkedForSkipInsRule(agent));
        rules.add(new SkipTopNPercentRule(EntryPointDetectionConfiguration.getSkipTopPercentOfStackTrace()));
        rules.add(CustomRulesFactory.createRuleToSkipNativeMethod());
        // This is the shared singleton, the same instance whose teardownAfterTraceEval
        // EntryPointCandidateFinder calls after each trace.
        rules.add(SkipMethodIfAlreadyInstrumentedRule.getInstance());
        final Set<String> methodNameRegexps = EntryPointDetectionConfiguration.getInterestingMethodNames();
        rules.add(new IsInterestingMethodNameRule(methodNameRegexps));
        final Set<String> appPackages = EntryPointDetectionConfiguration.getApplicationPackages();
        if (appPackages.size() > 0) {
            rules.add(new IsAppClassRule(appPackages));
        }

        // custom rules -- start of custom code
        rules.add(CustomRulesFactory.createRuleToSelectChildOfCall());
        rules.add(CustomRulesFactory.createRuleToSelectFirstNonJavaElement());
        // custom rules -- end of custom code

        rules.add(new IsInBottomNPercentRule(EntryPointDetectionConfiguration.getIncludeBottomPercentOfStackTrace()));
        return rules;
    }

    public static Set<Rule> getDefaultRulesSet(final IAgent agent) {
        // The agent matters only on the first call that finds defaultRules null; later calls
        // return the cached set and ignore their argument.
        if (defaultRules == null) {
            defaultRules = createDefaultRulesSet(agent);
        }
        return defaultRules;
    }

    /**
     * Copies into a fresh LinkedHashSet so the caller can add or remove rules without changing the
     * cached default; the Rule objects themselves are shared.
     */
    public static Set<Rule> getCopyOfDefaultRulesSet(final IAgent agent) {
        final Set<Rule> rules = new LinkedHashSet<Rule>();
        rules.addAll(getDefaultRulesSet(agent));
        return rules;
    }
}
