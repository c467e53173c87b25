/*
 * Reads a version string from the file named by params' "agent.release.file.location" and stores
 * it under "introscope.agent.release.version", replacing any earlier value; a missing or
 * unreadable file leaves params unchanged.
 */
package com.dorratra.introscope.agent.launch.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class ReleaseFileReader implements BootstrapAgentConstants{

    public static void setAgentVersionToUse(Map<String, String> params) {
    	String releaseFileLocation = params.get("agent.release.file.location");
        
        byte[] data = null;
        FileInputStream releaseFile = null;
        try {
            releaseFile = new FileInputStream(releaseFileLocation);
            // One read takes at most 255 bytes, so longer content is cut, and the bytes are
            // decoded with the platform default charset as they stand, line endings included.
            data = new byte[255];
            int bytesRead = releaseFile.read(data);
            // An empty file names no version, so params is left unchanged.
            if (bytesRead > 0) {
                String version = new String(data, 0, bytesRead);
                params.put("introscope.agent.release.version", version);        
            }
        } catch (FileNotFoundException ex) {
        } catch (IOException e) {
        } finally {
        	if (releaseFile != null) {
        		try {
        			releaseFile.close();
        		} catch (IOException ioe) {
        		}
        	}
        }
    }

	
}
