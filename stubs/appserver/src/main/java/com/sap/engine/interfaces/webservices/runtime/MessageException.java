// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.interfaces.webservices.runtime;

public class MessageException extends Exception {
    public MessageException(String message) { super(message); }
}
