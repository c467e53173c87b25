// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace.hc2;

import com.dorratra.introscope.agent.trace.cas.IBlameComponent;

/** The blame component of a key. */
public abstract class ABlameComponent implements IBlameComponent {
    public static ABlameComponent getInstance(final Object key) {
        return new ABlameComponent() {
            public String toString() { return String.valueOf(key); }
        };
    }
}
