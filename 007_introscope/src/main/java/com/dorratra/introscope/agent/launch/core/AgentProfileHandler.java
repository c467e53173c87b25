/*
 * Works out which agent profile file to use and stores its absolute path in the startup map under
 * absolute.profile.location. The policy builder calls handleAgentProfile once the core agent jar
 * is chosen. It resolves a profile named by a system property, either as an absolute path or
 * relative to the core/config directory beside that jar. Later, as the validator registered for
 * absolute.profile.location, handleNoValueFound supplies a default profile when nothing was
 * stored, for example because the named profile did not exist. Both paths also record the jar's
 * parent directory as agent.core.dir.path.
 */
package com.dorratra.introscope.agent.launch.core;

import com.dorratra.introscope.agent.launch.util.BootstrapAgentConstants;
import com.dorratra.introscope.agent.launch.util.BootstrapAgentUtil;

import java.io.File;
import java.util.Map;
import java.util.regex.Pattern;

public class AgentProfileHandler extends BaseAgentParamValidator implements BootstrapAgentConstants {

	private static final Logger LOGGER = BootstrapAgentLogger.getLogger();

	public AgentProfileHandler(String key) {
		super(key);
	}

	/**
	 * Acts only when the system property com.dorratra.introscope.agentProfile is set. Requires
	 * core.agent.jar.location to be present already, since new File(null) throws
	 * NullPointerException.
	 */
	public static void handleAgentProfile(Map<String, String> startupParams) {

		// check for system properties for the profile
		final String profileParam = System.getProperty("com.dorratra.introscope.agentProfile");
		if (profileParam != null) {
			LOGGER.fine("Found agent profile system property: " + profileParam);
			String profileAbsoluteLocn = profileParam;
			String jarLocation = startupParams.get("core.agent.jar.location");
			String pathToAgentCoreDir = new File(jarLocation).getParentFile()
					.getAbsolutePath();
			startupParams.put("agent.core.dir.path", pathToAgentCoreDir);

			if (BootstrapAgentUtil.isProfileLocationAbsolute(profileParam)) {
				LOGGER
						.fine("Profile being passed is an absolute profile location");
				final String useProfileFromConfigDirParam = startupParams
						.get("UseProfileFromConfigDirIfMatch".toLowerCase());
				final boolean useProfileFromConfigDir = (useProfileFromConfigDirParam != null) ? Boolean
						.parseBoolean(useProfileFromConfigDirParam)
						: false;
				if (useProfileFromConfigDir) {
					LOGGER
							.fine("Parameter UseProfileFromConfigDirIfMatch set to true. Looking for a matching profile inside the config directory");
					profileAbsoluteLocn = useProfileFromConfigDir(
							profileAbsoluteLocn, pathToAgentCoreDir);
				}

			} else {
				// construct the absolute value to the profile using
				// profileparam and
				// core agent jar location
				profileAbsoluteLocn = createFullProfilePath(pathToAgentCoreDir,profileParam);
				LOGGER
						.fine("Inside AgentProfileHandler.handleAgentProfile() absolute location of Agent profile is :"
								+ profileAbsoluteLocn);
			}

			// A missing file leaves absolute.profile.location unset, so the later validation pass
			// falls back to the default profile.
			if (BootstrapAgentUtil.fileExists(profileAbsoluteLocn)) {
				startupParams.put("absolute.profile.location",
						profileAbsoluteLocn);
			} else {
				LOGGER.warning(String.format(
						"Agent profile %s does not exist", profileAbsoluteLocn));
			}

		}
	}

	private static String useProfileFromConfigDir(
			String profileAbsoluteLocn, String pathToAgentCoreDir) {
		String matchingLocation = findAMatchingConfigDirProfile(
				profileAbsoluteLocn, pathToAgentCoreDir);
		if (matchingLocation != null) {
			LOGGER.info("Found a matching profile inside config directory. Agent will use the profile"
					+ matchingLocation);
			profileAbsoluteLocn = matchingLocation;
		} else {
			LOGGER.info("Unable to find a matching profile inside config directory. Agent will use the specified profile location "
					+ profileAbsoluteLocn);
		}
		return profileAbsoluteLocn;
	}

	@Override
	public boolean handleNoValueFound(Map<String, String> startupParams) {
		// Without a jar location nothing is stored, yet true is still returned.
		String jarLocation = startupParams.get("core.agent.jar.location");
		if (jarLocation != null) {
			String pathToAgentCoreDir = new File(jarLocation).getParentFile()
					.getAbsolutePath();
			startupParams.put("agent.core.dir.path", pathToAgentCoreDir);

			final boolean agentNoRedefBeingUsed = BootstrapAgentUtil
					.isAgentNoReDefUsed(startupParams);
			// Example: with the jar at /opt/a/Agent.jar and a / separator, this is
			// /opt/a/core/config/IntroscopeAgent.profile. The NoRedef profile is chosen only when
			// that file is absent and no-redef is in use. The fallback file's existence is not
			// checked.
			String profileAbsoluteLocn = createFullProfilePath(pathToAgentCoreDir,"IntroscopeAgent.profile");
			if(!(new File(profileAbsoluteLocn).exists()) && agentNoRedefBeingUsed){
    			profileAbsoluteLocn = createFullProfilePath(pathToAgentCoreDir,"IntroscopeAgent.NoRedef.profile");
			}
			startupParams.put("absolute.profile.location", profileAbsoluteLocn);
			LOGGER
					.fine("Could not find valid profile passed as system property. So using the default profile: "
							+ profileAbsoluteLocn);
		}

		// Returning true makes validate(String, Map) report success, so the base validate skips
		// the empty-value hook.
		return true;
	}

	public static String findAMatchingConfigDirProfile(
			String profileAbsoluteLocn, String pathToAgentCoreDir) {
		String pattern = Pattern.quote(FILE_SEPARATOR);
		// Keeps only the file name. For example, /home/u/my.profile splits into tokens whose last
		// is my.profile, which is then looked for under core/config.
		String[] tokens = profileAbsoluteLocn.split(pattern);
		String profileName = tokens[tokens.length - 1];
		String matchingProfileInsideConfigDir = createFullProfilePath(pathToAgentCoreDir,profileName);
		if (BootstrapAgentUtil.fileExists(matchingProfileInsideConfigDir)) {
			return matchingProfileInsideConfigDir;
		}
		return null;
	}
	
	/**
	 * Builds pathToCoreAgent/core/config/profileName, joined by FILE_SEPARATOR, without checking
	 * that the file exists.
	 */
	private static String createFullProfilePath(String pathToCoreAgent, String profileName){
		return (new StringBuilder()).append(pathToCoreAgent).append(FILE_SEPARATOR).append("core").append( FILE_SEPARATOR)
		.append("config").append( FILE_SEPARATOR).append(profileName).toString();
		
	}
   

}
