/*
 * Loads the agent policy file as Java properties and merges its entries into a caller's string map
 * under lower-cased keys. getArgsFromPropertyFile takes the path from the map's
 * "agent.policy.file.location" entry and loads it through getProperties. It copies each entry,
 * except that a System property for the release version overrides the file's value or supplies one
 * when the file has none.
 */
package com.dorratra.introscope.agent.launch.util;

import com.dorratra.introscope.agent.launch.core.BootstrapAgentLogger;
import com.dorratra.introscope.agent.launch.core.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

public class PolicyFileReader implements BootstrapAgentConstants {
    
    private static final Logger LOGGER = BootstrapAgentLogger.getLogger();

    /**
     * Reads the agent policy file and copies its entries, with lower-cased keys, into the given parameter map.
     * A release version given as a System property takes precedence over the one in the policy file.
     */
    public static void getArgsFromPropertyFile(Map<String, String> params) throws IOException {
        String policyFileLocation = params.get("agent.policy.file.location");
        
        // A missing or unreadable file yields empty Properties, so only the System-property
        // fallback below can then add anything.
        Properties p = getProperties(policyFileLocation);
        boolean versionFound = false;

        for (Enumeration keys = p.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            
            // The key is matched case-insensitively, so "Introscope.Agent.Release.Version" also
            // counts as the version entry.
            if ("introscope.agent.release.version".equals(key.toLowerCase())) {
                versionFound = true;
                String version = System.getProperty("introscope.agent.release.version");
                
                if (null != version) {
                    LOGGER.fine("release version from the System property: " + version);
                } else {
                    version = p.getProperty(key);
                    LOGGER.fine("release version from policy file: " + version);
                }
                
                if(null != version){
                    LOGGER.info("introscope.agent.release.version is set to '" + version + "'");
                    params.put(key.toLowerCase(), version);
                }
            } else {
                // File entries overwrite any params entry already stored under the same
                // lower-cased key.
                params.put(key.toLowerCase(), p.getProperty(key));
            }
        }
        
        // Runs only when the file had no version key, so the System property still applies with an
        // empty or unreadable policy file.
        if (!versionFound) {
            String version = System.getProperty("introscope.agent.release.version");
            if (null != version) {
                LOGGER.fine("release version from the System property: " + version);
                params.put("introscope.agent.release.version".toLowerCase(), version);
            }
        }
    }

    public static Properties getPropertiesForBSA(String bsaInstallDir) {
    	return getProperties(bsaInstallDir + FILE_SEPARATOR + "agent.policy");
    }

    /**
     * The stream is closed in finally whether or not load succeeds, and both load and close errors
     * are logged and swallowed, so callers get partial or empty Properties rather than an
     * exception.
     */
    public static Properties getProperties(String policyFilePath) {
        Properties p = new Properties();
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(policyFilePath);
            p.load(fin);
        } catch (IOException e) {
        	LOGGER.log(Level.SEVERE, e.getMessage(), e);
        } finally {
            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException e) {
                	LOGGER.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        }
        return p;
    }

}
