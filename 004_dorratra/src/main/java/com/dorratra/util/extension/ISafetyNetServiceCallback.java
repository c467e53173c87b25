package com.dorratra.util.extension;

/**
 * Lets an extension keep a setting across agent restarts.
 */
public interface ISafetyNetServiceCallback {

    /**
     * Stores the pair in the bundle properties file so it survives a restart.
     */
    void writeToBundlePropertiesFile(String key, String value);
}
