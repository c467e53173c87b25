// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.interfaces.webservices.runtime;

public class TransportBindingException extends Exception {
    public TransportBindingException(String message) { super(message); }
}
