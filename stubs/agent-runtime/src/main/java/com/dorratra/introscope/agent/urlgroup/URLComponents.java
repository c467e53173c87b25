// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.urlgroup;

import java.util.Map;

/** The parts of a URL that group rules match. */
public class URLComponents {
    private final String fScheme;
    private final String fHost;
    private final int fPort;
    private final String fPath;
    private final Map fParameters;

    public URLComponents(String scheme, String host, int port, String path, Map parameters) {
        fScheme = scheme;
        fHost = host;
        fPort = port;
        fPath = path;
        fParameters = parameters;
    }

    public String getPath() { return fPath; }
}
