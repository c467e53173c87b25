/*
 * Registers the SOAP header insertion correlation flag as a hot configuration property and mirrors
 * its value in a volatile field. Each change starts or stops the SOAPExceptionAnalyzer worker.
 * init must run first, because building the property and setting up the analyzer both use the
 * stored agent.
 */
package com.dorratra.powerpack.webservices;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.powerpack.webservices.exceptionanalysis.SOAPExceptionAnalyzer;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.properties.hot.ConfigurationManager;

public class SoapHeaderInsertionPropertyConfiguration {
	
	private static IAgent fAgent;
	
	public static void init(IAgent agent){
		fAgent = agent;
		initialize();
	}
	
	private static volatile  boolean fCorrelationSOAPInsertionEnabledHotProperty = false;
	public static volatile boolean isInitialized = false; 
	
	private static void initialize(){
		// The flag is raised before the property is registered, whereas the read configuration
		// raises its flag only after registration.
		isInitialized = true;
		ConfigurationManager configManager = fAgent.IAgent_getConfigurationManager();
		{
			BooleanConfigurationProperty soapHeaderInsertionHotProperty = new BooleanConfigurationProperty(KConstants.kCorrelationEnabled, false, "SOAP header Insertion property for correlation", true, false, fAgent.IAgent_getModuleFeedback(), fAgent.IAgent_getModule(), fAgent.IAgent_getStringLocalizer()) {
	            public void set(Object newValue)
	            {
	            	SoapHeaderInsertionPropertyConfiguration.setCorrelationSoapInsertionEnabledHot(((Boolean) newValue).booleanValue());
	            }

	        };
	        configManager.add(soapHeaderInsertionHotProperty, true);
		}

		
	}
	
	public static boolean isCorrelationSoapInsertionEnabledHot(){
		return fCorrelationSOAPInsertionEnabledHotProperty;
	}
	
	public static void setCorrelationSoapInsertionEnabledHot(boolean newValue){
		
		fCorrelationSOAPInsertionEnabledHotProperty =newValue;
		// Enabling clears the analyzer's broken flag, then initializes the analyzer on first use
		// or restarts only its worker thread after that; disabling cancels the worker.
		if(newValue){
			SOAPExceptionAnalyzer.isBroken = false; 
			if(!SOAPExceptionAnalyzer.isInitialized)
				SOAPExceptionAnalyzer.init(fAgent);
			else
				SOAPExceptionAnalyzer.setupWorkerThread();
		}else {
			SOAPExceptionAnalyzer.cancelWorkerThread();
		}
	}
}
