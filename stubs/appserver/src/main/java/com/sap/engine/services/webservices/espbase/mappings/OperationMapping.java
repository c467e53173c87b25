// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.espbase.mappings;

public interface OperationMapping {
    String getProperty(String name);
    String getWSDLOperationName();
}
