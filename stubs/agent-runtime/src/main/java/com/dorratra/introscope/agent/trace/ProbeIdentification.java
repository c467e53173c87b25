// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.agent.trace;

/** Which method a probe sits in. */
public class ProbeIdentification {
    private final String fClassName;
    private final String fMethodName;
    private final String fMethodDescriptor;

    public ProbeIdentification(String className, String methodName, String methodDescriptor) {
        fClassName = className;
        fMethodName = methodName;
        fMethodDescriptor = methodDescriptor;
    }

    public String getProbeClassName() { return fClassName; }
    public String getProbeMethodName() { return fMethodName; }
    public String getProbeMethodDescriptor() { return fMethodDescriptor; }
    public String getRuntimeFullClassName() { return fClassName; }
    public String getRuntimePackageAndClassName() { return fClassName; }
}
