// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.blamestackfeature;

/** One entry of a thread's blame stack: the component it stands for. */
public class BlameStackFeatureStackEntry {
    private final String fComponent;

    public BlameStackFeatureStackEntry(String component) { fComponent = component; }
    public String getComponent() { return fComponent; }
    public String toString() { return fComponent; }
}
