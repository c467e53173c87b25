// Stand-in for the agent runtime's dynamic instrumentation transformer (the runtime is not in this code).
package com.dorratra.introscope.agent.transformer.dynamic;

public interface IDynamicInstrumentationTransformer {

	/** Reloads the instrumentation directives (null: the configured ones). */
	void reloadDirectives(Object directives);

	IClassRedefinitionDelegate getClassRedefinitionDelegate();

	IClassRedefinitionDelegate.IRedefinedClassRepository getClasses();

	/** When the directives were last (re)loaded. */
	long getMostRecentLoadTimeStamp();

	ITracerProviderService getTracerProviderService();

	void registerDirectiveLoadListener(IDirectiveLoadListener listener);

	IDynamicInstrumentationFilter getDynamicInstrumentationFilter();
}
