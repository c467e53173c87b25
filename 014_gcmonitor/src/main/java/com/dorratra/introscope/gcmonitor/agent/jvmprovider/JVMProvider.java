package com.dorratra.introscope.gcmonitor.agent.jvmprovider;

/**
 * The Interface JVMProvider.
 */
public interface JVMProvider {
	
	/**
	 * Method to get GarbageCollector MXBeans. 
	 */
	public void getGCInformation();
	
	/**
	 * Publish the values according to the timeperiod set for the HeartbeatService.
	 */
	public void publishMetricValues();
	
	/**
	 * Method to clear the Metrics that we have collected.
	 */
	public void destroyMetrics();
}
