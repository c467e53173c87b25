// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.interfaces.webservices.runtime;

public interface TransportBinding {
    RawMessage getRawMessage() throws TransportBindingException;
}
