// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.spec.metric;

/** A metric: name and type. */
public class AgentMetric {
    private final String fName;
    private final int fType;

    public AgentMetric(String name, int type) {
        fName = name;
        fType = type;
    }

    /** A metric name is "path:attribute". */
    public static AgentMetric getAgentMetric(String name, int type) throws BadlyFormedNameException {
        if (name == null || name.indexOf(':') < 0) {
            throw new BadlyFormedNameException("Invalid metric name: " + name);
        }
        return new AgentMetric(name, type);
    }

    public String getName() { return fName; }
    public String getAttributeURL() { return fName; }
    public int getType() { return fType; }
    public boolean equals(Object o) { return o instanceof AgentMetric && ((AgentMetric) o).fName.equals(fName) && ((AgentMetric) o).fType == fType; }
    public int hashCode() { return fName.hashCode() * 31 + fType; }
    public String toString() { return fName; }
}
