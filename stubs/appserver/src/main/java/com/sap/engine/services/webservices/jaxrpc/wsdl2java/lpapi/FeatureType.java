// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.jaxrpc.wsdl2java.lpapi;

public class FeatureType {
    private String name;
    private String provider;
    private boolean original;
    private PropertyType[] property;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public void setOriginal(boolean original) { this.original = original; }
    public void setProperty(PropertyType[] property) { this.property = property; }
}
