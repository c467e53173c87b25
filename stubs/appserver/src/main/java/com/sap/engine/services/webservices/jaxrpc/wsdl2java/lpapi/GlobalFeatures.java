// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.jaxrpc.wsdl2java.lpapi;

public class GlobalFeatures {
    private FeatureType[] feature = new FeatureType[0];

    public FeatureType[] getFeature() { return feature; }
    public void setFeature(FeatureType[] feature) { this.feature = feature; }
}
