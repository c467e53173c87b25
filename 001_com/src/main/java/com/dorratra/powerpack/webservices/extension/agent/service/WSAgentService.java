package com.dorratra.powerpack.webservices.extension.agent.service;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.introscope.install.IntroscopeVersion;
import com.dorratra.powerpack.webservices.WSMUtils;

import java.util.Map;

public class WSAgentService implements IAgentService {

	public int IAgentService_getServiceVersion() {
		// The service version is fixed at 2.
		return 2;
	}

	public void IAgentService_startService(IAgent agent,
			Map configurationMap) throws Exception {
		IntroscopeVersion iv = new IntroscopeVersion(agent.IAgent_getStringLocalizer());
		// Only the release and build string is logged at startup, to show in the agent log that
		// the module is active.
		String version = iv.IVersion_getReleaseAndBuildString(agent.IAgent_getStringLocalizer());
		
		//print out a blurb to the agent log, just to let people know this is active
		agent.IAgent_getModuleFeedback().info(WSMUtils.getModule(), version);
		
	}

}
