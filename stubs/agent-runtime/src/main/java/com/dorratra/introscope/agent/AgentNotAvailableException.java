// Stand-in for the agent runtime's "no agent is running" exception (the runtime is not in this code).
package com.dorratra.introscope.agent;

public class AgentNotAvailableException extends Exception {

	public AgentNotAvailableException(String message) {
		super(message);
	}
}
