package com.dorratra.introscope.agent.launch.util;

import java.util.Comparator;

/**
 * Orders agent artifacts newest version first: the dot-separated parts are compared as ints, a
 * missing part counting as 0. Versions reaching here have passed isValidVersion.
 */
public class AgentArtifactComparator implements Comparator<AgentArtifact> {

    public int compare(AgentArtifact a1, AgentArtifact a2) {
        String[] v1 = a1.getVersion().split("\\.");
        String[] v2 = a2.getVersion().split("\\.");
        for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
            // "1.10" against "1.9.0": 10 > 9, so 1.10 sorts first; "1.0" equals "1.0.0". A part
            // like "x" throws NumberFormatException.
            int n1 = i < v1.length ? Integer.parseInt(v1[i]) : 0;
            int n2 = i < v2.length ? Integer.parseInt(v2[i]) : 0;
            if (n1 != n2) {
                // Negative when a1 is newer, so an ascending sort puts the newest first.
                return n2 < n1 ? -1 : 1;
            }
        }
        return 0;
    }
}
