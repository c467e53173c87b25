// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

/** How far the runtime lets a tracer re-enter itself. */
public class ReentrancyLevel {
    public static final ReentrancyLevel kNone = new ReentrancyLevel("none");
    public static final ReentrancyLevel kMethodName = new ReentrancyLevel("methodname");
    public static final ReentrancyLevel kInstance = new ReentrancyLevel("instance");

    private final String fName;

    private ReentrancyLevel(String name) { fName = name; }
    public String toString() { return fName; }
}
