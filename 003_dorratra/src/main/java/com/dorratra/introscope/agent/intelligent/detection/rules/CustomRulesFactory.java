/*
 * Builds anonymous trace rules that pick an entry-point candidate from a stack trace, in which
 * index + 1 is the caller of the element at index. Rules drop elements whose package matches the
 * configured packages to skip, and their patterns are compiled once into a shared cache that each
 * rule copies when created. The skip-native rule extends AbstractFailFastRule, while the other two
 * extend AbstractRule.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointDetectionConfiguration;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.Rule;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class CustomRulesFactory { 
	/**
	 * Volatile so the double-checked initialization in getPatternsForEssentialPackagesToSkip
	 * publishes a fully built set to other threads.
	 */
	private static volatile Set<Pattern> patternsOfPackagesToSkip = null;
	
	/**
	 * Selects an element that is outside the skipped packages, is not itself named call or run,
	 * and whose direct caller is a non-skipped call or run method; for example doWork at index 0
	 * called by Task.run at index 1 is selected.
	 */
	public static Rule createRuleToSelectChildOfCall(){
		return new AbstractRule() {
			
			// Each rule takes its own copy of the shared patterns, which is empty if no packages
			// were configured.
			private Set<Pattern> skipPkgPatterns = new HashSet<Pattern>(getPatternsForEssentialPackagesToSkip());
			private Set<String> callerMethods = new HashSet<String>(getSpecialCallerMethodNames());
			
			public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
				IndexAwareTraceElement traceElement = trace[currentElementIndex];
				if (CommonUtils.doesElementPackageMatch(traceElement, skipPkgPatterns) == false) {
					if(callerMethods.contains(traceElement.getMethodName()) == false){
						//return true if caller is a special method
						return isCallerSpecialMethod(currentElementIndex + 1, trace);
					}
				}
				return false;
			}

			// The outermost element has no caller inside the array, so it is never selected by
			// this rule.
			private boolean isCallerSpecialMethod(int callerIndex, IndexAwareTraceElement[] trace) {
				if (callerIndex >= 0 && callerIndex < trace.length) {
					IndexAwareTraceElement callerElement = trace[callerIndex];
					if (CommonUtils.doesElementPackageMatch(callerElement, skipPkgPatterns) == false) {
						if (callerMethods.contains(callerElement.getMethodName())) {
							return true;
						} else {
							return false;
						}
					}
					return false;
				}
				return false;
			}

			public String toString() {
				return CommonUtils.formatStringRep("SelectChildOfNonJavaCallOrRunMethodRule, callerMethods:" + callerMethods);
			}
		};
	}
	
	/**
	 * Selects the outermost element outside the skipped packages: with indices 0 and 1 not skipped
	 * and 2 skipped, index 1 passes because its only ancestor is skipped, while index 0 fails
	 * because its parent at 1 is not skipped.
	 */
	public static Rule createRuleToSelectFirstNonJavaElement(){
		return new AbstractRule() {
			
			private Set<Pattern> skipPkgPatterns = new HashSet<Pattern>(getPatternsForEssentialPackagesToSkip());
			
			public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
				IndexAwareTraceElement traceElement = trace[currentElementIndex];
				if (CommonUtils.doesElementPackageMatch(traceElement, skipPkgPatterns) == false) {
					return areAncestorsNonJavaElements(currentElementIndex, trace);	
				}
				return false;
			}

			// Recurses once per skipped ancestor, so the depth can reach the trace length; walking
			// off the end of the trace means every ancestor was skipped and yields true.
			private boolean areAncestorsNonJavaElements(int currentElementIndex, IndexAwareTraceElement[] trace) {
				int parentIndex = currentElementIndex + 1;
				if (parentIndex < trace.length && parentIndex >= 0) {
					IndexAwareTraceElement parentElement = trace[parentIndex];
					if (CommonUtils.doesElementPackageMatch(parentElement, skipPkgPatterns) == false) {
						//found parent method that is not part of packagesToSkip
						return false;
					} else {
						//parent method also from package to skip
						return areAncestorsNonJavaElements(parentIndex, trace);
					}
				}
				return true;
			}

			public String toString() {
				return CommonUtils.formatStringRep("SelectFirstNonJavaElementRule, skipPkgPatterns:" + skipPkgPatterns);
			}
		};
	}
	
	public static Rule createRuleToSkipNativeMethod(){
		return new AbstractFailFastRule() {
			
			// Returns false only for native methods, so they are never chosen as candidates.
			public boolean doExecute(int currentElementIndex, IndexAwareTraceElement[] trace, ExecutionStatus status) {
				return !trace[currentElementIndex].isNativeMethod();
			}
			
			public String toString() {
				return CommonUtils.formatStringRep("SkipNativeMethodRule");
			}
		};
	}
	
	/**
	 * A fixed set holding the method names call and run.
	 */
	private static Set<String> getSpecialCallerMethodNames() {
		Set<String> specialMethods = new HashSet<String>();
		for (String name : "call,run".split(",")) {
			specialMethods.add(name);
		}
		return specialMethods;
	}
	
	/**
	 * Reads the volatile field once and rechecks it inside the class lock, so the patterns are
	 * compiled at most once when configuration is present. Each package is converted to a regex
	 * and compiled case-insensitively. If configuration returns null, nothing is cached, later
	 * calls retry, and each caller gets a new empty set.
	 */
	private static Set<Pattern> getPatternsForEssentialPackagesToSkip() {
		Set<Pattern> patterns = patternsOfPackagesToSkip;
		if(patterns == null){
			synchronized (CustomRulesFactory.class) {
				patterns = patternsOfPackagesToSkip;
				if(patterns == null){				
					Set<Pattern> packagesPatterns = new HashSet<Pattern>();
					Set<String> packagesToSkip = EntryPointDetectionConfiguration.getEssentialPackagesToSkip();
					if(packagesToSkip != null){
						for(String pkg: packagesToSkip){
							pkg = CommonUtils.convertToPackageRegex(pkg);
							packagesPatterns.add(Pattern.compile(pkg, Pattern.CASE_INSENSITIVE));
						}	
						patternsOfPackagesToSkip = packagesPatterns;
						patterns = patternsOfPackagesToSkip;
					}
				}
			}
		}
		return patterns != null ? patterns : new HashSet<Pattern>();
	}
}
