/*
 * Samples the agent process's CPU utilization from the platform statistics and records it as a
 * whole percentage, clamped to 0 through 100, in an accumulator named "CPU:Utilization %
 * (process)".
 */
package com.dorratra.introscope.agent.platform;

import com.dorratra.introscope.agent.stat.DataAccumulatorFactory;
import com.dorratra.introscope.agent.stat.IIntegerAverageDataAccumulator;
import com.dorratra.introscope.spec.metric.AgentMetric;

/**
 * Polls for the percentage of CPU utilization of the agent's process.  
 * 
 * @see APlatformStatPoller
 *
 */
public final class ProcessCPUUtilizationPoller extends APlatformStatPoller
{
	/**
	 * Created once in the constructor; every sample goes into it, and getMetric reports its
	 * metric.
	 */
	private final IIntegerAverageDataAccumulator fAccumulator;
	
	public ProcessCPUUtilizationPoller(DataAccumulatorFactory factory, IPlatformStatistics platformStats)
	{
		/* these have to be initialized first */
		super(platformStats);
		/* now we can initialize the accumulator */
		fAccumulator = factory.safeGetIntegerPercentageDataAccumulator("CPU:Utilization % (process)", 64);
	}

	
	protected AgentMetric getMetric()
	{
		return fAccumulator.IDataAccumulator_getMetric();
	}

	
	protected void reset() throws PlatformLibraryException, PlatformStatUnavailableException
	{

		getPlatformStatistics().IPlatformStatistics_resetCPUUtilizationForCurrentProcess();
	}
	
	
	protected void pollForPlatformStatistic() throws PlatformLibraryException, PlatformStatUnavailableException
	{
		final double usage = getPlatformStatistics().IPlatformStatistics_getCPUUtilizationForCurrentProcess();
		// The cast truncates toward zero, so 37.9 becomes 37 and -0.5 becomes 0.
		int result = (int)usage;
		// Out-of-range readings are clamped, so 123.4 truncates to 123 and is recorded as 100, and
		// -3.2 is recorded as 0.
		if(result > 100)
		{
			result = 100;
		}
		else if(result < 0)
		{
			result = 0;
		}
		fAccumulator.IIntegerAggregatingDataAccumulator_recordDataPoint(result);

	}

	
}
