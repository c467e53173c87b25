// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.espbase.messaging;

public interface MIMEMessage extends SOAPMessage {
    SOAPHeaderList getSOAPHeaders();
}
