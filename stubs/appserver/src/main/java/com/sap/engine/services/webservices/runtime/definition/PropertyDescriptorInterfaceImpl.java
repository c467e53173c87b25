// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.runtime.definition;

public class PropertyDescriptorInterfaceImpl {
    private final String name;
    private final String value;

    public PropertyDescriptorInterfaceImpl(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
