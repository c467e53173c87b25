/*
 * Agent service that reports version 2 and, on start, stores the agent, takes its module feedback
 * channel and logs that the WebSocket transport is starting.
 */
package com.dorratra.isengard.client.transport.websocket;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;

import java.util.Map;

public class WebSocketTransportService implements IAgentService{
	private IAgent fAgent;
	private static final Module kModule=new Module("WebSocketTransportService");
	private IModuleFeedbackChannel fFeedback;

	public WebSocketTransportService() {
		super();
	}
	
	@Override
	public int IAgentService_getServiceVersion() {
		return 2;
	}

	@Override
	public void IAgentService_startService(IAgent agent, Map params) throws Exception {
		// Both fields are set only here, so startService must run before either is used.
		fAgent=agent;

		fFeedback=fAgent.IAgent_getModuleFeedback();
		fFeedback.info(kModule,"WebSocket Transport Service starting");

	}

}
