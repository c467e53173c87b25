/*
 * Assembles the startup parameter map for the agent and hands it to the core agent launcher by
 * reflection. BootstrapPolicyBuilder merges defaults, command-line arguments, a policy file and a
 * release file. It then picks a core agent jar for the requested release version, resolves the
 * profile and publishes the choice as system properties, after which the registered validators
 * fill any gaps. bootstrap launches only when a core jar location was found, calling a static
 * JavaAgentLauncher method whose name is passed in. Failures are printed to standard error instead
 * of propagating to the caller.
 */
package com.dorratra.introscope.agent.launch.core;

import com.dorratra.introscope.agent.launch.util.AgentArgumentSplitter;
import com.dorratra.introscope.agent.launch.util.AgentArtifact;
import com.dorratra.introscope.agent.launch.util.BootstrapAgentConstants;
import com.dorratra.introscope.agent.launch.util.BootstrapAgentUtil;
import com.dorratra.introscope.agent.launch.util.PolicyFileReader;
import com.dorratra.introscope.agent.launch.util.ReleaseFileReader;

import java.io.File;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BootstrapAdministrator implements BootstrapAgentConstants {

	public static final Logger LOGGER = BootstrapAgentLogger.getLogger();
	
	/**
	 * methodName both selects the launcher method and is passed to that method as its first
	 * argument.
	 */
	public static void bootstrap(String args, Instrumentation instrumentation, String methodName) {
		BootstrapPolicyBuilder policyBuilder = new BootstrapPolicyBuilder(args, instrumentation);

		try {
			Map<String, String> params = policyBuilder.build();
			// This key is set only after an agent artifact was selected. Its absence means no
			// artifact matched the version, or the install directory could not be determined.
			if(params.get("core.agent.jar.location") == null) {
				LOGGER.info("Can not launch Java Agent because Agent artifact is not found" + params);
				return;
			}

			// The target method must be public and static and take (String, Instrumentation, Map),
			// since invoke passes null as the receiver.
			Class javaAgentLauncher = Class.forName("com.dorratra.introscope.api.instrument.JavaAgentLauncher");
			Method javaAgentLauncherMethod = javaAgentLauncher.getMethod(methodName, new Class[] {String.class, Instrumentation.class, Map.class});
			javaAgentLauncherMethod.invoke(null, new Object[] { methodName, instrumentation, params});
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable t) {
			t.printStackTrace(System.err);
		}
	}
	
    /**
     * Builds the parameter map, remembering the raw argument string and which core jar file name
     * to look for.
     */
    public static class BootstrapPolicyBuilder {

    	private final String startupArgs;
    	private final String coreAgentJarName;

    	private BootstrapPolicyBuilder(String args, String coreAgentJarName) {
    		this.startupArgs = args;
    		this.coreAgentJarName = coreAgentJarName;
    		// Each construction re-registers the profile handler in the shared static registry,
    		// replacing the earlier one under the same key.
    		AgentArgsValidator.registerValidationHandler(new AgentProfileHandler("absolute.profile.location"));
    	}

    	public BootstrapPolicyBuilder(String args) {
    		this(args, "Agent.jar");
    	}

    	public BootstrapPolicyBuilder(String args,
				Instrumentation instrumentation) {
			// JVMs that cannot redefine classes get the jar variant without redefinition or
			// retransformation.
			this(args, instrumentation.isRedefineClassesSupported() ? "Agent.jar" : "AgentNoRedefNoRetrans.jar");
		}

		/**
		 * Order matters. Defaults are put before the parsed arguments, so arguments replace them;
		 * the policy and release steps can change them afterwards.
		 * Validation runs last, so the profile default applies only if nothing earlier set a
		 * profile. IOException propagates to the caller.
		 */
		public Map<String, String> build() throws IOException {
			LOGGER.finer("Startup arguments passed: " + startupArgs);
			Map<String,String> startupParams = new HashMap<String, String>();
			populateDefaultPolicySettings(startupParams);//these settings will be overridden later if necessary
			parseAndPopulateArguments(startupParams);
			extractStartupParametersFromPolicyFile(startupParams);
			validateParameters(startupParams);
			LOGGER.finer("Updated startup parameters: " + startupParams);
			return startupParams;
	     }

    	/**
    	 * Variant that skips argument parsing: only defaults, policy data and release data feed
    	 * the map. An IOException is printed instead of propagated, and validation still runs.
    	 */
    	public Map<String, String> buildAgentMain() {
    		Map<String,String> startupParams = new HashMap<String, String>();
			populateDefaultPolicySettings(startupParams);//these settings will be overridden later if necessary
		    try {
				extractStartupParametersFromPolicyFile(startupParams);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			validateParameters(startupParams);
			LOGGER.finer("Updated startup parameters: " + startupParams);
			return startupParams;
    	}

    	private void populateDefaultPolicySettings(
				Map<String, String> startupParams) {
			// Fallback release version. Arguments or the release reader may replace it in the map,
			// and a system property overrides it when the artifact is selected.
			startupParams.put("introscope.agent.release.version", "latest");
			// Stored under the lowercased key that AgentProfileHandler reads.
			startupParams.put("UseProfileFromConfigDirIfMatch".toLowerCase(), "false");
		}

		private void parseAndPopulateArguments(Map<String, String> startupParams) {
			// Each row is used as a key/value pair, and later rows with the same key overwrite
			// earlier ones. A null result adds nothing.
			String[][] params = AgentArgumentSplitter.splitArguments(startupArgs, System.out);
			if(params != null) {
				for(int i = 0;i<params.length; i++) {
				   startupParams.put(params[i][0],params[i][1]);	
				}
			}
		}

		private void validateParameters(Map<String, String> startupParams) {
			AgentArgsValidator.validateArgs(startupParams);
		}

		private void extractStartupParametersFromPolicyFile(Map<String, String> startupParams) throws IOException{
    		String bootStrapjarLocation = BootstrapAgentUtil.getBootstrapAgentJar();
    		// The computed path must exist on disk. Otherwise the bootstrap.jar.absolute.location
    		// system property is used without a check, and if that property is absent, startup
    		// fails.
    		if(!BootstrapAgentInstallDirValidator.isValidPath(bootStrapjarLocation)) {
    			bootStrapjarLocation = System.getProperty("bootstrap.jar.absolute.location");
    			if(bootStrapjarLocation == null) {
        		   throw new BootstrapAgentValidationException("Path of BootstrapAgent is not a valid directory. Please specify the location of Agent.jar using -Dbootstrap.jar.absolute.location");
    			}
    		}
    		
            startupParams.put("bootstrap.jar.absolute.location", bootStrapjarLocation);

            String bootstrapAgentInstallDir = BootstrapAgentUtil.getBootstrapAgentInstallDir(bootStrapjarLocation);
            LOGGER.finer("Bootstrap Agent Install location using API:" + bootstrapAgentInstallDir);
            // Without an install directory, the policy, release, version and profile steps are all
            // skipped, leaving core.agent.jar.location unset.
            if(bootstrapAgentInstallDir != null){
                startupParams.put("bootstrap.location", bootstrapAgentInstallDir);
                String agentHome = new File(bootstrapAgentInstallDir).getAbsolutePath();
                LOGGER.info("Bootstrap agent home location: " + agentHome);
                startupParams.put("introscope.agent.bootstrap.home", agentHome);

                String agentPolicyFileAbsolutePath  = startupParams.get("agent.policy.file.location");
                // Lookup order for the policy file is the argument value, then the system
                // property, then agent.policy in the install directory. The chosen path is written
                // back to the map.
                agentPolicyFileAbsolutePath = (agentPolicyFileAbsolutePath != null) ? agentPolicyFileAbsolutePath : System.getProperty("agent.policy.file.location") ;
                agentPolicyFileAbsolutePath = agentPolicyFileAbsolutePath != null ? agentPolicyFileAbsolutePath : (new StringBuilder()).append(bootstrapAgentInstallDir).append(FILE_SEPARATOR).append("agent.policy").toString(); 

                startupParams.put("agent.policy.file.location", agentPolicyFileAbsolutePath);
                LOGGER.fine("Agent's policy file location: " + agentPolicyFileAbsolutePath);
                if(BootstrapAgentUtil.fileExists(agentPolicyFileAbsolutePath)){
    				// The reader receives the whole map, which already holds the policy file
    				// location just stored.
    				PolicyFileReader.getArgsFromPropertyFile(startupParams);
                } else {
                	LOGGER.fine("No Agent Policy file found at :" + agentPolicyFileAbsolutePath 
                			+ " . Looking for Release file");
                }

			    //Read the Agent Release Version 
				String agentReleaseFileAbsolutePath = startupParams.get("agent.release.file.location");

				// Same lookup order as the policy file, with agent.release as the default name.
				agentReleaseFileAbsolutePath = (agentReleaseFileAbsolutePath != null) ? agentReleaseFileAbsolutePath : System.getProperty("agent.release.file.location");
			    agentReleaseFileAbsolutePath = (agentReleaseFileAbsolutePath != null) ? agentReleaseFileAbsolutePath : (new StringBuilder()).append(bootstrapAgentInstallDir).append(FILE_SEPARATOR).append("agent.release").toString();

			    startupParams.put("agent.release.file.location", agentReleaseFileAbsolutePath);
				LOGGER.info("Agent's release file location: " + agentReleaseFileAbsolutePath);
				if(BootstrapAgentUtil.fileExists(agentReleaseFileAbsolutePath)) {
				  ReleaseFileReader.setAgentVersionToUse(startupParams);
				}else{
                   LOGGER.info("BootstrapAgent will use default settings as Release file could not be found at :" + agentReleaseFileAbsolutePath);
				}


				// A system property wins over the map value but is not written back to the map.
				String version = System.getProperty("introscope.agent.release.version");
				if(version == null){
	                 version = startupParams.get("introscope.agent.release.version");
				} else {
					LOGGER.info("Found version to use in System Properties " + version );
				}

                // The jar name chosen by the constructor is passed along with version and home. A
                // null result ends this step before any core jar location or profile is recorded.
                AgentArtifact agentToUse = BootstrapAgentUtil.getAgentForVersion(version, agentHome, coreAgentJarName);
                if (agentToUse == null) {
                	LOGGER.severe("Could not find release agent version. Please check if the agent artifacts have the correct release versions");
                	return;
                }else{
	                 LOGGER.info("Selected agent release version '" + agentToUse.getVersion() + "'");
                }
                LOGGER.fine("Selected agent: " + agentToUse.getJarLocation() + " for delegation");
                // Must come before handleAgentProfile, which derives agent.core.dir.path from this
                // location.
                startupParams.put("core.agent.jar.location", agentToUse.getJarLocation());
                AgentProfileHandler.handleAgentProfile(startupParams);

                setBootstrapSystemProperties(agentToUse, agentHome, version, coreAgentJarName);            
            }
    	}

		private void setBootstrapSystemProperties(AgentArtifact agentToUse, String agentHome, String version, String coreAgentJarName) {
			// The loaded value is the artifact's own version, while release.version is the
			// requested one, which may be a label such as latest.
			System.setProperty("introscope.agent.bootstrap.version.loaded", agentToUse.getVersion());
			System.setProperty("introscope.agent.bootstrap.versions.available", BootstrapAgentUtil.getListOfAvailableAgent(agentHome,coreAgentJarName));
			System.setProperty("introscope.agent.bootstrap.release.version", version);
			System.setProperty("introscope.agent.bootstrap.home", agentHome);
			System.setProperty("introscope.core.agent.jar.path", agentToUse.getJarLocation());
		}  	
    }
}
