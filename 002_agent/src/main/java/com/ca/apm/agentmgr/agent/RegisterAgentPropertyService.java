/*
 * Registers the agent property service bean with the server once the agent is connected, unless
 * introscope.agent.remoteagentconfiguration.enable is false. A heartbeat behavior checks the
 * Isengard connection on each tick. On the first tick that finds a connected server, it adds a
 * connection observer and then closes itself. After that, every connectionUp notification adds
 * AgentPropertyServiceBean to the connected server, with the agent attached.
 */
package com.ca.apm.agentmgr.agent;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.connection.ConnectedServer;
import com.dorratra.introscope.agent.connection.IServerConnectionNotification;
import com.dorratra.introscope.agent.connection.IsengardServerConnectionManager;
import com.dorratra.introscope.agent.service.IAgentService;
import com.dorratra.isengard.container.BeanActivationException;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.heartbeat.IRegisteredBehavior;
import com.dorratra.util.heartbeat.ITimestampedRunnable;

import java.util.Map;

public class RegisterAgentPropertyService implements IAgentService{
		

	private IAgent fAgent;

	
	private IModuleFeedbackChannel fFeedback;
	private IRegisteredBehavior fBehaviorHandle;
	/**
	 * Because this flag is static, all instances share it. Once any instance has added the
	 * observer, the others skip that step and close their own behavior.
	 */
	protected static boolean fHasInitialized = false;
	
	private final static String kAgentPropertyServiceEnabled   = "introscope.agent.remoteagentconfiguration.enable";


	public int IAgentService_getServiceVersion() {
		return 2;
	}

	/**
	 * Stores the agent and its feedback channel and, unless
	 * introscope.agent.remoteagentconfiguration.enable is false, adds to the agent's heartbeat
	 * the behavior that waits for the server connection (see WaitForConnectionRunnable).
	 */
	public void IAgentService_startService(IAgent agent, Map parameters) throws Exception {
		fAgent = agent;
		fFeedback = agent.IAgent_getModuleFeedback();
		if (agent.IAgent_getIndexedProperties().getBooleanProperty(kAgentPropertyServiceEnabled, true)) {
			// The handle is kept so the runnable can close it later. When the property is false,
			// the handle stays null and nothing is scheduled.
			fBehaviorHandle = agent.IAgent_getCommonHeartbeat().addBehavior(new WaitForConnectionRunnable(), "RegisterAgentPropertyService", true, 1000L, true);
		}
	}

	/**
	 * Class will wait for connection and register the connection observer when a connection to the server
	 * is made initially
	 */
	private class WaitForConnectionRunnable implements ITimestampedRunnable {
		
		
		public void ITimestampedRunnable_execute(long nowInMillis) {
			IsengardServerConnectionManager manager = fAgent.IAgent_getIsengardServerConnection();
			// Any of these checks failing leaves everything unchanged, and the check runs again on
			// the next heartbeat.
			if ((manager != null) && (manager.getConnectedServer() != null) && manager.getConnectedServer().isConnected()) {
				if (!fHasInitialized) {
					manager.addConnectionObserver(new IServerConnectionNotification() {
						public void connectionUp() {
							// The connection manager is looked up again at notification time
							// instead of reusing the captured one.
							registerBean(fAgent.IAgent_getIsengardServerConnection(), fAgent);
						}
						public void connectionDown() {
						}
					});
					fHasInitialized = true;
				}
			}

			// No longer need the heartbeat notifier if it fires at least once.
			if (fHasInitialized && (fBehaviorHandle != null)) {
				fBehaviorHandle.close();
			}
		}
		
		

		private void registerBean(IsengardServerConnectionManager serverConnection, IAgent agent) {

			fFeedback.info("Registering AgentCommandServiceBean bean");
			ConnectedServer server = serverConnection.getConnectedServer();
			// When no server is connected, the method returns without adding the bean.
			if (server == null)
				return;

			try {
				server.addBean(AgentPropertyServiceBean.class, agent);
				fFeedback.info("Successfuly Registering AgentPropertyServiceBean bean at agent " + agent.IAgent_getName());
			} catch (BeanActivationException e) {
				fFeedback.error("Unable to register AgentPropertyServiceBean bean");
				fFeedback.verbose(e);
			}
			
		}
		
		
	}

	
	
}
