// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.blame;

import java.util.concurrent.atomic.AtomicReference;

/** The application name the agent's traces are given. */
public class ApplicationNameInfo {
    public static final AtomicReference<String> globalApplicationName = new AtomicReference<String>();
}
