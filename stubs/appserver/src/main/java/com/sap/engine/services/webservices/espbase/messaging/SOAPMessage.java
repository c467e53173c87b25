// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.espbase.messaging;

import java.io.OutputStream;
import com.sap.engine.interfaces.webservices.esp.Message;

public interface SOAPMessage extends Message {
    SOAPHeaderList getSOAPHeaders();
    void writeTo(OutputStream out) throws java.io.IOException;
}
