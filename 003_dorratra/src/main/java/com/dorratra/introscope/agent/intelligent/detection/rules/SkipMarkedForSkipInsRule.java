/*
 * Filters out trace elements whose class or method the dynamic instrumentation configuration marks
 * to be skipped. A class-wide skip is checked first, and then the compiler filter's per-class skip
 * methods are searched by normalized class name and simple method name. Without a transformer, or
 * if the lookup throws, the element passes.
 */
package com.dorratra.introscope.agent.intelligent.detection.rules;

import com.dorratra.diagnos.cmp.methodmatcher.IMethodMatcher;
import com.dorratra.diagnos.cmp.methodmatcher.NamedMethodMatcher;
import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.intelligent.entrypoint.Logger;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.ExecutionStatus;
import com.dorratra.introscope.agent.intelligent.entrypoint.apis.IndexAwareTraceElement;
import com.dorratra.introscope.autoprobe.AutoProbeTransformer;
import com.dorratra.util.classfile.IClassName;
import com.dorratra.util.classfile.IMethodName;
import com.dorratra.util.classfile.NameUtilities;

import java.util.Map;
import java.util.Set;

/**
 * This rule uses Dynamic Instrumentation config to determine if the a method is marked for skipped instrumentation, and if so, returns false for filtering out from consideration.
 */
public class SkipMarkedForSkipInsRule extends AbstractFailFastRule{
	private final AutoProbeTransformer autoProbeTransformer;
	public SkipMarkedForSkipInsRule(IAgent agent) {
		if(agent != null) {
			// Casts whatever the agent's transformer administrator returns for dynamic
			// instrumentation, so that object must be an AutoProbeTransformer.
			this.autoProbeTransformer = (AutoProbeTransformer) agent.IAgent_getTransformerAdministrator().getDynamicInstrumentationTransformer();
		} else {
			this.autoProbeTransformer = null;
		}
	}
	
	public SkipMarkedForSkipInsRule(AutoProbeTransformer autoProbeTransformer) {
		this.autoProbeTransformer = autoProbeTransformer; 
	}

	public boolean doExecute(int currentElementIndex,
			IndexAwareTraceElement[] trace, ExecutionStatus status) {
		boolean passes = true;
		// With no transformer every element passes.
		if(autoProbeTransformer != null) {
			IndexAwareTraceElement traceElement = trace[currentElementIndex];
			String className = traceElement.getClassName();
			passes = !isSkippedByNormalInstrumentation(className, traceElement.getMethodName());
		}
		return passes;
	}
	
	/**
	 * Takes in the fully qualified class name and checks if its a class marked for skip instrumentation in dynamic instrumentation config
	 */
	private boolean isSkippedByNormalInstrumentation(String fqClassName, String simpleMethodName) {
		try {
			if(autoProbeTransformer.isSkippedByNormalInstrumentation(fqClassName)) {
				return true;
			}
			// Normalized so it compares equal to getContainerAndPackageAndNameString of the
			// configured class names.
			fqClassName = NameUtilities.normalizeClassName(fqClassName);
			Map<IClassName, Set<IMethodMatcher>> skipMethodsForClasses = autoProbeTransformer.getCompilerSettings().getFilter().getSkipMethodsForClasses();
			for(Map.Entry<IClassName, Set<IMethodMatcher>> entry : skipMethodsForClasses.entrySet()) {
				IClassName currentName = entry.getKey();
				if(currentName.getContainerAndPackageAndNameString().equals(fqClassName)) {
					Set<IMethodMatcher> methodSet = entry.getValue();
					if(methodSet != null) {
						for(IMethodMatcher matcher : methodSet) {
							// Only named matchers are compared, and only by simple name, so a skip
							// entry matches every overload of that name; other matcher kinds are
							// ignored.
							if(matcher instanceof NamedMethodMatcher) {
								IMethodName skippedMethod = ((NamedMethodMatcher) matcher).getMethodName();
								if(skippedMethod.getNameString().equals(simpleMethodName)) {
									return true;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any lookup failure is logged at debug level and treated as not skipped, so the
			// element stays under consideration.
			Logger.logDebugMessage("Exception while checking if method '" + fqClassName + "#" + simpleMethodName +  "'  is skipped by normal instrumentation", e);
		}
		return false;
	}

	@Override
	public String toString() {
		return CommonUtils.formatStringRep(this.getClass().getSimpleName());
	}

}
