// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

public interface INameFormatter {
    String INameFormatter_format(String template, InvocationData data);
}
