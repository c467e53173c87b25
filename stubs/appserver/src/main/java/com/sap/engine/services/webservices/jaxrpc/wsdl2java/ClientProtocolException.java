// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.jaxrpc.wsdl2java;

public class ClientProtocolException extends Exception {
    public ClientProtocolException(String message) { super(message); }
}
