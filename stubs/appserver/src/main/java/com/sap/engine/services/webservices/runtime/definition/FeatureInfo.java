// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.runtime.definition;

public class FeatureInfo {
    private String name;
    private String protocol;
    private ConfigImpl configuration;

    public String getFeatureName() { return name; }
    public String getProtocolID() { return protocol; }
    public void setConfiguration(ConfigImpl configuration) { this.configuration = configuration; }
    public void setName(String name) { this.name = name; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
}
