/*
 * Registers the SOAP header read correlation flag as a hot configuration property and copies each
 * change into a volatile field, so any thread calling isCorrelationSoapReadEnabledHot sees the
 * latest value. init stores the agent used to build the property and must run before registration.
 */
package com.dorratra.powerpack.webservices;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.properties.hot.ConfigurationManager;

public class SoapHeaderReadPropertyConfiguration {
	
	private static IAgent fAgent;
	
	public static void init(IAgent agent){
		fAgent = agent;
		initialize();
	}
	
	private static volatile  boolean fCorrelationSOAPReadEnabledHotProperty = false;
	public static volatile boolean isInitialized = false; 
	
	private static void initialize(){
		
		ConfigurationManager configManager = fAgent.IAgent_getConfigurationManager();
		{
			// The anonymous subclass overrides set to unwrap the Boolean and forward it to the
			// static setter, which only records it.
			BooleanConfigurationProperty soapHeaderReadHotProperty = new BooleanConfigurationProperty(KConstants.kCorrelationSOAPReadEnabled, false, "SOAP header Read property for correlation", true, false, fAgent.IAgent_getModuleFeedback(), fAgent.IAgent_getModule(), fAgent.IAgent_getStringLocalizer()) {
	            public void set(Object newValue)
	            {
	            	SoapHeaderReadPropertyConfiguration.setCorrelationSoapReadEnabledHot(((Boolean) newValue).booleanValue());
	            }

	        };
	        configManager.add(soapHeaderReadHotProperty, true);
		}
		// Set only after the property is added, so an exception during registration leaves the
		// flag false.
		isInitialized = true;
		
	}
	
	public static boolean isCorrelationSoapReadEnabledHot(){
		return fCorrelationSOAPReadEnabledHotProperty;
	}
	
	public static void setCorrelationSoapReadEnabledHot(boolean newValue){
		fCorrelationSOAPReadEnabledHotProperty = newValue;
	}
}
