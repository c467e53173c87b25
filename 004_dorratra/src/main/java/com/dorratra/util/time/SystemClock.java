package com.dorratra.util.time;

/**
 * The simplest clock returns the system time.
 */
public class SystemClock implements IClock
{
	/* (non-Javadoc)
	 * @see com.dorratra.util.time.IClock#currentTimeMillis()
	 */
	public long currentTimeMillis()
	{
		// This clock uses the Unix epoch, unlike simulated clocks, whose epoch is arbitrary.
		return System.currentTimeMillis();
	}
}
