// Stand-in for IBM WebSphere (not served anywhere reachable): called members only.
package com.ibm.ws.webservices.engine.description;

import javax.xml.namespace.QName;

public class OperationDesc {
    private final String name;
    private final QName elementQName;
    private final PortDesc parent;

    public OperationDesc(String name, QName elementQName, PortDesc parent) {
        this.name = name;
        this.elementQName = elementQName;
        this.parent = parent;
    }
    public String getName() { return name; }
    public QName getElementQName() { return elementQName; }
    public PortDesc getParent() { return parent; }
}
