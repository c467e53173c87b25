package com.dorratra.introscope.agent.launch.util;

/**
 * A core agent jar found under the releases folder: its version (the name of the folder that
 * holds it), its location, and whether that version is a valid release version.
 */
public class AgentArtifact {

    private final String version;
    private final String jarLocation;
    /**
     * Decided by whoever found the jar; only valid versions may be handed to
     * AgentArtifactComparator.
     */
    private final boolean validVersion;

    public AgentArtifact(String version, String jarLocation, boolean validVersion) {
        this.version = version;
        this.jarLocation = jarLocation;
        this.validVersion = validVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getJarLocation() {
        return jarLocation;
    }

    public boolean isAPMReleaseVersion() {
        return validVersion;
    }

    /**
     * For example "1.10.0=/home/releases/1.10.0/Agent.jar".
     */
    public String toString() {
        return version + "=" + jarLocation;
    }
}
