// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent;

/** The runtime cannot give the requested figure on this system. */
public class InformationNotAvailableException extends Exception {
    public InformationNotAvailableException() {
    }
}
