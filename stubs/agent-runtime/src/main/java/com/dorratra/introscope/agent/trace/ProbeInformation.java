// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

public class ProbeInformation {
    private final ProbeIdentification fProbe;

    public ProbeInformation(ProbeIdentification probe) { fProbe = probe; }
    public ProbeIdentification getProbeIdentification() { return fProbe; }
}
