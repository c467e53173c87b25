// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

public interface ICachedNameFormatter extends INameFormatter {
    String ICachedNameFormatter_format(String template, ProbeIdentification probe, Object sampleTracedObject);
}
