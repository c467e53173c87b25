// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.interfaces.webservices.runtime;

public class RuntimeProcessException extends Exception {
    public RuntimeProcessException(String message) { super(message); }
}
