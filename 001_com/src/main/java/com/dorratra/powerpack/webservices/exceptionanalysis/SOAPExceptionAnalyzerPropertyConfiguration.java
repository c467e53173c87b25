/*
 * Holds the hot switch that turns the SOAP exception analyzer on or off, default true. The
 * registered boolean property passes each change to setSOAPExceptionAnalyzerEnabledHot, which
 * stores the flag and also starts or stops the analyzer's worker. analyzeThrowable and
 * setupWorkerThread both check the flag through isSOAPExceptionAnalyzerEnabledHot before doing any
 * work.
 */
package com.dorratra.powerpack.webservices.exceptionanalysis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.properties.hot.ConfigurationManager;

/**
 * Class to configure agent properties that are used to control behavior of  
 * SOAPExceptionAnalyzer for correlation.
 * The property to control the global enable/disable behavior of analyzer is enabled-default.
 */
public class SOAPExceptionAnalyzerPropertyConfiguration {

	private static IAgent fAgent;
	
	private static volatile boolean fSOAPExceptionAnalyzerEnabledHotProperty = true;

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
		BooleanConfigurationProperty soapExceptionAnalyzerEnabledHotProperty = new BooleanConfigurationProperty("com.dorratra.introscope.agent.soapexception.analyzer.enabled", true,
				"SOAP exception analyzer (for correlation header presence)", true, false, fAgent.IAgent_getModuleFeedback(), fAgent.IAgent_getModule(), fAgent.IAgent_getStringLocalizer()) {
			@Override
			public void set(Object obj) {
				setSOAPExceptionAnalyzerEnabledHot(((Boolean) obj).booleanValue());
			}
		};
		configManager.add(soapExceptionAnalyzerEnabledHotProperty, true);
	}

	public static boolean isSOAPExceptionAnalyzerEnabledHot() {
		return fSOAPExceptionAnalyzerEnabledHotProperty;
	}

	public static void setSOAPExceptionAnalyzerEnabledHot(boolean enabled) {
		fSOAPExceptionAnalyzerEnabledHotProperty = enabled;
		if(enabled) {
			// Clearing isBroken lets an analyzer that already detected the header accept
			// Throwables again. setupWorkerThread then builds a queue and scheduler only if no
			// queue exists and correlation header insertion is still enabled.
			SOAPExceptionAnalyzer.isBroken = false;
			SOAPExceptionAnalyzer.setupWorkerThread();
		} else {
			// Acts only when a queue and scheduled task exist. It cancels the task, shuts the
			// executor down and nulls the queue, so analyzeThrowable then drops every Throwable.
			SOAPExceptionAnalyzer.cancelWorkerThread();
		}
	}
}
