// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.spec.metric;

public class ESEException extends Exception {
}
