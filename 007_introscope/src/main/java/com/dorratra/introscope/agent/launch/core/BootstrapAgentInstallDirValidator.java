/*
 * Validator for the bootstrap install directory, plus a static existence check used by the
 * bootstrap steps.
 */
package com.dorratra.introscope.agent.launch.core;

import java.io.File;

public class BootstrapAgentInstallDirValidator extends BaseAgentParamValidator {

	public static final Logger LOGGER = BootstrapAgentLogger.getLogger();

	protected BootstrapAgentInstallDirValidator(String key) {
		super(key);
	}
	
	/**
	 * Only the no-argument hook is overridden, so validate(String) throws NullPointerException on
	 * a null or blank value, while validate(Map) uses the base map hook.
	 */
	public boolean handleNoValueFound(){
		LOGGER.severe("Failed to compute the path of BootstrapAgent. Please specify the location of Agent.jar using -Dbootstrap.jar.absolute.location");
		throw new NullPointerException("Failed to compute the path of BootstrapAgent. Please specify the location of Agent.jar using -Dbootstrap.jar.absolute.location");
	}

	public static boolean isValidPath(String bootstrapDir) {
        // A path passes only if it is non-null and exists on disk, as either a file or a
        // directory.
        if((bootstrapDir == null) || (!(new File(bootstrapDir).exists()))) {
        	return false;
        }
		return true;
	}
	
}
