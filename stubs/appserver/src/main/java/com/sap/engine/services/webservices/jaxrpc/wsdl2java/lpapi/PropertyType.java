// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.jaxrpc.wsdl2java.lpapi;

public class PropertyType {
    private String name;
    private String value;

    public void setName(String name) { this.name = name; }
    public void setValue(String value) { this.value = value; }
}
