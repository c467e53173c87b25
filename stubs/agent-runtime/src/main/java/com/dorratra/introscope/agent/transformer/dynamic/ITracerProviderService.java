// Stand-in for the agent runtime's dynamic instrumentation: tells whether a method carries tracers.
package com.dorratra.introscope.agent.transformer.dynamic;

import com.dorratra.diagnos.personality.java.classfile.DGMethod;

public interface ITracerProviderService {

    boolean isTraced(DGMethod method);
}
