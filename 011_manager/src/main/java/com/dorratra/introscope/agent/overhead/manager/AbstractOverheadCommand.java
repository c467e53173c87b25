package com.dorratra.introscope.agent.overhead.manager;

import com.dorratra.introscope.agent.IAgent;

/**
 * Abstract class for managing common methods for Overhead control commands. 
 * 
 *
 */
public abstract class AbstractOverheadCommand implements OverheadControlCommand {
	
	/**
	 * Held for subclasses' shared use; this class itself never reads it.
	 */
	private final IAgent agent;
	
	protected AbstractOverheadCommand(IAgent agent) {
		this.agent = agent;
	}
	
	public abstract void execute();
}
