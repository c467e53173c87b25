// Stand-in for the agent runtime's server connection and bean container (the runtime is not in this code base): called members only.
package com.dorratra.isengard.container.beans;

public class BeanDescriptor {
    private final String fName;
    private final Object fInstanceData;

    public BeanDescriptor(String name, Object instanceData) {
        fName = name;
        fInstanceData = instanceData;
    }

    public String getName() { return fName; }

    public Object getInstanceData() { return fInstanceData; }
}
