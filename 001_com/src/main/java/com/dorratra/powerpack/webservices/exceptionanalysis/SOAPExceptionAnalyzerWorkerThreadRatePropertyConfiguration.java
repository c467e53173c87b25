/*
 * Holds the period, in seconds, between runs of the analyzer's scheduled check task, default 60.
 * The registered integer property passes each change to setRate. setRate stores the value and asks
 * SOAPExceptionAnalyzer to cancel and reschedule its task, so the new period applies while the
 * agent runs.
 */
package com.dorratra.powerpack.webservices.exceptionanalysis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.IntegerConfigurationProperty;

/**
 * Class to configure agent properties that are used to control the time interval between
 * SOAPExceptionAnalyzerWorkerThread execution cycles.
 * This is a performance tuning parameter. Default is 60 (seconds).
 */
public class SOAPExceptionAnalyzerWorkerThreadRatePropertyConfiguration {
	private static IAgent fAgent;
	
	// SOAPExceptionAnalyzerWorkerThreadRate tuning parameter
	private static volatile int fSOAPExceptionAnalyzerWorkerThreadRateHotProperty = 60;

	public static volatile boolean isInitialized = false;

	/**
	 * init method
	 * @param agent {@link IAgent}
	 */
	public static void init(IAgent agent) {
		fAgent = agent;
		if (isInitialized)
			return;
		
		initialize();
		isInitialized = true;
	}
	
	@SuppressWarnings("serial")
	private static void initialize() {
		ConfigurationManager configManager = fAgent.IAgent_getConfigurationManager();
		IntegerConfigurationProperty soapExceptionAnalyzerWorkerThreadRateHotProperty = new IntegerConfigurationProperty("com.dorratra.introscope.agent.soapexception.analyzer.workerthread.rateseconds", 60,
				"SOAP exception analyzer (for correlation header presence) tuning parameter for worker thread periodic rate", "", true, true, fAgent.IAgent_getModuleFeedback(), fAgent.IAgent_getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			@Override
			public void set(Object obj) {
				setRate(((Integer) obj).intValue());
			}
		};
		configManager.add(soapExceptionAnalyzerWorkerThreadRateHotProperty, true);
	}

	/**
	 * setupWorkerThread and resetWorkerThreadTask pass this as the scheduleAtFixedRate period in
	 * TimeUnit.SECONDS. The executor rejects a period of 0 or less with IllegalArgumentException.
	 */
	public static int getRate() {
		return fSOAPExceptionAnalyzerWorkerThreadRateHotProperty;
	}

	public static void setRate(int rateSeconds) {
		fSOAPExceptionAnalyzerWorkerThreadRateHotProperty = rateSeconds;
		// The value is stored first because resetWorkerThreadTask reads getRate. The reset returns
		// at once when no task is scheduled, so the stored rate is used when setupWorkerThread
		// next schedules.
		SOAPExceptionAnalyzer.resetWorkerThreadTask();
	}
}
