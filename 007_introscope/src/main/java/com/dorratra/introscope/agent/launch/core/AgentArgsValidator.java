/*
 * Keeps one process-wide registry of parameter validators, keyed by each validator's own key, and
 * runs them against a startup parameter map. It can run all of them together or only the one
 * chosen by key. Registering a second validator with the same key replaces the first.
 */
package com.dorratra.introscope.agent.launch.core;

import com.dorratra.introscope.agent.launch.util.BootstrapAgentConstants;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AgentArgsValidator implements BootstrapAgentConstants {
	private static final Logger LOGGER = BootstrapAgentLogger.getLogger();
	
	/**
	 * Static and shared by every caller. It is a HashMap, so validateArgs visits validators in no
	 * defined order.
	 */
	private static Map<String/*keyString*/, IAgentParamValidator> validatorsRegistry = new HashMap<String,IAgentParamValidator>();
	
	public static void validateArgs(Map<String,String> params) {
		Collection<IAgentParamValidator> values = validatorsRegistry.values();
		if(values == null) {
			return;
		}
		Iterator<IAgentParamValidator> itr = values.iterator();
		while(itr.hasNext()) {
			IAgentParamValidator validator = itr.next();
			// The boolean result is discarded, so only the changes a validator makes to params, or
			// an exception it throws, have any effect.
			validator.validate(params);
		}
	}
	
	public static void registerValidationHandler(IAgentParamValidator validationHandler) {
		validatorsRegistry.put(validationHandler.getKey(), validationHandler);
	}
	
	public static IAgentParamValidator getValidationHandler(String key) {
		return validatorsRegistry.get(key);
	}

	public static void performValidationForkey(String key , Map<String, String> params) {
		
		IAgentParamValidator validator = validatorsRegistry.get(key);
		if(validator == null){
			LOGGER.info("No validation handler registered for the key " + key);
			return;
		}
		validator.validate(params);
	}
	
}
