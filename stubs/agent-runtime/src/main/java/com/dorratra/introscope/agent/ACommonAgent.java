// Stand-in for the agent runtime's common agent base class (the runtime is not in this code): the
// runtime's agent extends it; the overhead manager registers itself here.
package com.dorratra.introscope.agent;

import com.dorratra.util.ConfigurationWatcher;

public abstract class ACommonAgent implements IAgent {

	private volatile IOverheadManager fOverheadManager;

	public void setOverHeadManager(IOverheadManager overheadManager) {
		fOverheadManager = overheadManager;
	}

	/** The watcher of the agent profile. */
	public abstract ConfigurationWatcher getConfigurationWatcher();
}
