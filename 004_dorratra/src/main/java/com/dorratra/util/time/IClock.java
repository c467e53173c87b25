package com.dorratra.util.time;

/**
 * A clock provides the current time for the environment, simulating
 * time passage in some manner.  The simplest clock returns the system time.  
 * It might not necessarily be synchronous with the current system time.
 */
public interface IClock
{
	/**
	 * Returns the number of milliseconds, which correlates to an amount of time, passed
	 * since the beginning of an epoch.  The epoch can be arbitrary.  The epoch of simulated 
	 * clocks can be arbitrary.
	 * 
	 * @return the number of milliseconds passed since some epoch.
	 */
	long currentTimeMillis();
}
