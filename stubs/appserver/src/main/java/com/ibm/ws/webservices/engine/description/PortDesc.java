// Stand-in for IBM WebSphere (not served anywhere reachable): called members only.
package com.ibm.ws.webservices.engine.description;

public class PortDesc {
    private final String name;

    public PortDesc(String name) { this.name = name; }
    public String getName() { return name; }
}
