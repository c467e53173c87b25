package com.dorratra.powerpack.webservices.exceptionanalysis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.LongConfigurationProperty;

/**
 * Class to configure agent properties that are used to control the rate of enqueuing
 * Throwables in SOAPExceptionAnalyzer's ConcurrentBoundedThrowableQueue. We control the enQ by enforcing
 * a minimum time interval (derived from the configured rate) between the enQ'd elements' timestamps, in other
 * words the queue will not enQ any incoming Throwable in a smaller time window than that interval.
 * This is a performance tuning parameter. Default is 20 (per minute).
 */
public class SOAPExceptionAnalyzerSamplingRatePropertyConfiguration {
	private static IAgent fAgent;
	
	// SOAPExceptionAnalyzerSamplingRate tuning parameter
	private static volatile long fSOAPExceptionAnalyzerSamplingRateHotProperty = 20;

	public static volatile boolean isInitialized = false;

	/**
	 * init method
	 * @param agent {@link IAgent}
	 */
	public static void init(IAgent agent) {
		// fAgent is replaced on every call, but registration happens only once.
		fAgent = agent;
		if (isInitialized)
			return;
		
		initialize();
		isInitialized = true;
	}
	
	@SuppressWarnings("serial")
	private static void initialize() {
		ConfigurationManager configManager = fAgent.IAgent_getConfigurationManager();
		// Hot property with a default of 20, counted as throwables per minute. getRate converts it
		// to a minimum interval.
		LongConfigurationProperty soapExceptionAnalyzerSamplingRateHotProperty = new LongConfigurationProperty("com.dorratra.introscope.agent.soapexception.analyzer.samplingrate", 20L,
				"SOAP exception analyzer (for correlation header presence) tuning parameter for enqueue sampling rate (per minute)", "", true, true, fAgent.IAgent_getModuleFeedback(), fAgent.IAgent_getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			@Override
			public void set(Object obj) {
				setRate(((Long) obj).longValue());
			}
		};
		configManager.add(soapExceptionAnalyzerSamplingRateHotProperty, true);
	}

	/**
	 * @return minimum interval between enqueues, in milliseconds
	 */
	public static double getRate() {
		// The result is 60000 ms divided by the rate. For example, a rate of 20 gives 3000 ms and
		// a rate of 60 gives 1000 ms. A rate of 0 gives infinity, which rejects every enqueue, and
		// a negative rate gives a negative interval, which accepts every enqueue.
		double millisPerMinute = 60 * 1000;
		double rateSoapExceptionSampling = (new Long(fSOAPExceptionAnalyzerSamplingRateHotProperty).doubleValue());
		return (millisPerMinute / rateSoapExceptionSampling);
	}

	public static void setRate(long rate) {
		fSOAPExceptionAnalyzerSamplingRateHotProperty = rate;
	}
}
