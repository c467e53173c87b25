/*
 * Holds the hot-tunable cap on how many Throwables the analyzer's bounded queue will accept,
 * starting at 100. init registers an integer property with the agent's configuration manager. That
 * property's set override passes each new value to setSize. The queue reads getSize on every
 * enqueue attempt, so a change applies to the next enqueue without rebuilding the queue.
 */
package com.dorratra.powerpack.webservices.exceptionanalysis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.IntegerConfigurationProperty;

/**
 * Class to configure agent properties that are used to control the maximum number of
 * Throwables in SOAPExceptionAnalyzer's ConcurrentBoundedThrowableQueue.
 * This is a performance tuning parameter. Default is 100.
 */
public class SOAPExceptionAnalyzerExceptionQueueBoundPropertyConfiguration {
	private static IAgent fAgent;
	
	// SOAPExceptionAnalyzerExceptionQueueUpperBound tuning parameter
	private static volatile int fSOAPExceptionAnalyzerExceptionQueueUpperBoundHotProperty = 100;

	public static volatile boolean isInitialized = false;

	/**
	 * init method
	 * @param agent {@link IAgent}
	 */
	public static void init(IAgent agent) {
		// fAgent is replaced on every call, even after initialization, but only the first call
		// registers the property.
		fAgent = agent;
		if (isInitialized)
			return;
		
		initialize();
		isInitialized = true;
	}
	
	@SuppressWarnings("serial")
	private static void initialize() {
		ConfigurationManager configManager = fAgent.IAgent_getConfigurationManager();
		IntegerConfigurationProperty soapExceptionAnalyzerExceptionQueueBoundHotProperty = new IntegerConfigurationProperty("com.dorratra.introscope.agent.soapexception.analyzer.exceptionqueue.upperbound", 100,
				"SOAP exception analyzer (for correlation header presence) tuning parameter for exception-queue size", "", true, true, fAgent.IAgent_getModuleFeedback(), fAgent.IAgent_getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			@Override
			public void set(Object obj) {
				setSize(((Integer) obj).intValue());
			}
		};
		configManager.add(soapExceptionAnalyzerExceptionQueueBoundHotProperty, true);
	}

	public static int getSize() {
		return fSOAPExceptionAnalyzerExceptionQueueUpperBoundHotProperty;
	}

	/**
	 * The queue rejects a Throwable when its counter is greater than or equal to this size. The
	 * counter starts at 0, so a size of 0 or less rejects every Throwable. With the default of
	 * 100, the hundred-and-first is refused until the worker drains the queue.
	 */
	public static void setSize(int size) {
		fSOAPExceptionAnalyzerExceptionQueueUpperBoundHotProperty = size;
	}
}
