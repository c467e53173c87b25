package com.dorratra.introscope.agent.overhead.manager;

/**
 * Interface for Overhead controllers.
 *
 */
public interface OverheadControlCommand{
	
	/**
	 * Executes this command.  
	 */
	public abstract void execute();
}
