// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.interfaces.webservices.runtime;

public interface Protocol {
    String getProtocolName();
    Config getRequiredFeatures();
    void init();
    boolean handleRequest(ProtocolContext context) throws ProtocolException, MessageException;
    boolean handleResponse(ProtocolContext context) throws ProtocolException;
    boolean handleFault(ProtocolContext context) throws ProtocolException;
}
