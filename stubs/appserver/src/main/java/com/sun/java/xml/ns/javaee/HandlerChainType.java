// Stand-in for WebLogic's javaee handler-chain schema classes (not served anywhere reachable): called members only.
package com.sun.java.xml.ns.javaee;

public class HandlerChainType {
    private final String xml;

    public HandlerChainType(String xml) { this.xml = xml; }
    public String toString() { return xml; }
}
