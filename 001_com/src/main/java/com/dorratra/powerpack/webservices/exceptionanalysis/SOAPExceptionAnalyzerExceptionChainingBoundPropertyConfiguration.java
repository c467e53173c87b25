package com.dorratra.powerpack.webservices.exceptionanalysis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.util.properties.hot.ConfigurationManager;
import com.dorratra.util.properties.hot.IntegerConfigurationProperty;

/**
 * Class to configure agent properties that are used to control the maximum number of
 * exception chainings that detection of SOAP exception header analyzes on an exception.
 * This is a performance tuning parameter. Default is 5.
 */
public class SOAPExceptionAnalyzerExceptionChainingBoundPropertyConfiguration {
	private static IAgent fAgent;
	
	// SOAPExceptionAnalyzerExceptionChainingBound tuning parameter
	private static volatile int fSOAPExceptionAnalyzerExceptionChainingUpperBoundHotProperty = 5;

	public static volatile boolean isInitialized = false;

	/**
	 * init method
	 * @param agent {@link IAgent}
	 */
	public static void init(IAgent agent) {
		// fAgent is replaced on every call, but the property is registered with the configuration
		// manager only once.
		fAgent = agent;
		if (isInitialized)
			return;
		
		initialize();
		isInitialized = true;
	}
	
	@SuppressWarnings("serial")
	private static void initialize() {
		ConfigurationManager configManager = fAgent.IAgent_getConfigurationManager();
		// Hot property with a default of 5. set() writes straight into the field read by
		// getCount() on each analysis, so changes apply to the next throwable analyzed.
		IntegerConfigurationProperty soapExceptionAnalyzerExceptionChainingBoundHotProperty = new IntegerConfigurationProperty("com.dorratra.introscope.agent.soapexception.analyzer.exceptionchaining.upperbound", 5,
				"SOAP exception analyzer (for correlation header presence) tuning parameter for exception-chaining depth", "", true, true, fAgent.IAgent_getModuleFeedback(), fAgent.IAgent_getModule(),
				fAgent.IAgent_getStringLocalizer()) {
			@Override
			public void set(Object obj) {
				// No range check is made here. A value of 0 or below makes every chain analysis
				// return false.
				setCount(((Integer) obj).intValue());
			}
		};
		configManager.add(soapExceptionAnalyzerExceptionChainingBoundHotProperty, true);
	}

	public static int getCount() {
		return fSOAPExceptionAnalyzerExceptionChainingUpperBoundHotProperty;
	}

	public static void setCount(int count) {
		fSOAPExceptionAnalyzerExceptionChainingUpperBoundHotProperty = count;
	}
}
