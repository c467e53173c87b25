package com.dorratra.introscope.agent.launch.util;

import java.io.File;

/**
 * Shared names, property keys and defaults for the bootstrap agent; classes implement this
 * interface to use the constants unqualified.
 */
public interface BootstrapAgentConstants
{

    // Names of the core AgentJars to be searched in releases directory
    String CORE_AGENT_JAR_NAME = "Agent.jar";

    String CORE_AGENT_NOREDEF_JAR_NAME = "AgentNoRedefNoRetrans.jar";

    // Name of the agent jar passed to VM on startup command
    String BOOTSTRAP_AGENT_JAR_NAME = "Agent.jar";

    String BOOTSTRAP_AGENT_NOREDEF_JAR_NAME = "AgentNoRedefNoRetrans.jar";

    AgentArtifactComparator AGENT_ARTIFACT_COMPARATOR = new AgentArtifactComparator();

    String FILE_SEPARATOR = File.separator;

    String RELEASES_DIR = "releases";

    String WILY_DIR = "wily";

    String LATEST_VERSION = "latest";

    // agent version key in Map to the specified agent version value
    String AGENT_VERSION_TO_USE_KEY = "introscope.agent.release.version";

    String BOOTSTRAP_AGENT_LOCATION_KEY = "bootstrap.location";

    String BOOTSTRAP_AGENT_JAR_ABSOLUTE_LOCN = "bootstrap.jar.absolute.location";

    String CORE_AGENT_JAR_LOCATION_KEY = "core.agent.jar.location";

    String AGENT_CORE_DIRECTORY_PATH = "agent.core.dir.path";

    String SUN_BOOT_CLASS_PATH = "sun.boot.class.path";

    String PATH_SEPARATOR_CHAR = "path.separator";

    String AGENT_POLICY_FILE_LOCATION = "agent.policy.file.location";

    String AGENT_POLICY_FILE_NAME = "agent.policy";

    String AGENT_RELEASE_FILE_LOCATION = "agent.release.file.location";

    String AGENT_RELEASE_FILE_NAME = "agent.release";

    String JAVA_AGENT_LAUNCHER_CLASS = "com.dorratra.introscope.api.instrument.JavaAgentLauncher";

    /*
     * Key specified as vmArguments by the user First word after = should be
     * the profile name and should be located in $AgentHome/releases/config/
     * and AgentCoreDir
     * eg:-Dcom.wily.introscope.agentProfile=MyAgent.profile.myHome.4.6
     */
    String AGENT_PROFILE_PASSED_AS_ARG_KEY = "com.dorratra.introscope.agentProfile";

    // only for absolute profile path
    String AGENT_PROFILE_ABSOLUTE_LOCATION_KEY = "absolute.profile.location";

    // The directory under $AgentHome/releases/config/
    String AGENT_CONFIG_DIR_NAME = "config";

    // The directory under $AgentHome/releases/<0.0.0>/core/
    String AGENT_CORE_DIR_NAME = "core";

    String JAVA_AGENT_CLASS_NAME = "com.dorratra.introscope.api.instrument.JavaAgent";

    String AGENT_DEFAULT_PROFILE_NAME = "IntroscopeAgent.profile";

    String AGENT_NO_REDEF_PROFILE_NAME = "IntroscopeAgent.NoRedef.profile";

    String USE_PROFILE_FROM_CONFIG_DIR_IF_SAME_PROFILE_FOUND = "UseProfileFromConfigDirIfMatch";

    String USE_PROFILE_FROM_CONFIG_DIR_IF_SAME_PROFILE_FOUND_DEFAULT_VALUE = "false";

    String UNKNOWN_PROCESS_ID = "Unknown";

    // Agent Bootstrap logging related constants

    String BOOTSTRAP_AGENT_LOG_FILE_NAME = "BootstrapAgent.log";

    String BOOTSTRAP_AGENT__SECONDARY_LOG_FILE_NAME = "BootstrapAgent.1.log";

    String BOOTSTRAP_AGENT_LOGGING_LEVEL_DEFAULT = "INFO";

    String BOOTSTRAP_AGENT_LOGGING_LEVEL_PROPERTY = "logging.level";

    /**
     * Formatter argument 1 is the date, 2 the source, 4 the level, 5 the message and 6 the
     * throwable.
     */
    String BOOTSTRAP_AGENT_LOGGING_FORMAT_DEFAULT = "%1$tm/%1$td/%1$ty %1$tI:%1$tM:%1$tS %1$Tp %1$tZ [%4$s] [%2$s] %5$s%6$s%n";

    String BOOTSTRAP_AGENT_LOGGING_FORMAT_PROPERTY = "logging.format";

    // Keys for System properties
    String AGENT_HOME_KEY = "introscope.agent.bootstrap.home"; // value: <agent-home>

    String CORE_AGENT_JAR_PATH_KEY = "introscope.core.agent.jar.path"; // value:
    // <agent-home>/<agent-version-policy>/<core-agent-jar-name>

    String AGENT_VERSION_POLICY_KEY = "introscope.agent.bootstrap.release.version"; // value:
    // latest
    // or exact agent version

    String AGENT_VERSION_LOADED_KEY = "introscope.agent.bootstrap.version.loaded"; // value:
    // exact
    // agent
    // version

    String AGENT_VERSIONS_AVAILABLE_KEY = "introscope.agent.bootstrap.versions.available"; // comma
    // separated
    // lists
    // of
    // all
    // versions

}
