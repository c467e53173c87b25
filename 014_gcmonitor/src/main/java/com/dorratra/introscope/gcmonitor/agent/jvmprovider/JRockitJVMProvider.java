package com.dorratra.introscope.gcmonitor.agent.jvmprovider;

/**
 * The Class JRockitJVMProvider.
 */
public class JRockitJVMProvider implements JVMProvider {

	/*
	 * (non-Javadoc)
	 * @see com.dorratra.introscope.gcmonitor.agent.jvmprovider.JVMProvider#getGCInformation()
	 */
	public void getGCInformation() {
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorratra.introscope.gcmonitor.agent.jvmprovider.JVMProvider#publishMetricValues()
	 */
	public void publishMetricValues() {
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorratra.introscope.gcmonitor.agent.jvmprovider.JVMProvider#destroyMetrics()
	 */
	public void destroyMetrics() {
		
	}
}
