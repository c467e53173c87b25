// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.urlgroup;

public class URLMatchResult {
    private final String fFormatted;

    public URLMatchResult(String formatted) { fFormatted = formatted; }
    public String getFormatted() { return fFormatted; }
}
