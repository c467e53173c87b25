// Stand-in for the agent runtime's overhead-mode subscriber (the runtime is not in this code).
package com.dorratra.introscope.agent.transformer.dynamic;

public interface IOverheadListener {

	void setOverheadMode(OverheadMode mode);
}
