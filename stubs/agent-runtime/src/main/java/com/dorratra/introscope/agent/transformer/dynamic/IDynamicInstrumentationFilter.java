// Stand-in for the agent runtime's dynamic instrumentation: which classes may be redefined.
package com.dorratra.introscope.agent.transformer.dynamic;

public interface IDynamicInstrumentationFilter {

    boolean canRedefine(Class cls);
}
