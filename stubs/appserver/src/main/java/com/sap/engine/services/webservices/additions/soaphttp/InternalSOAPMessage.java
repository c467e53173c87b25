// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.additions.soaphttp;

import java.util.ArrayList;
import org.w3c.dom.Element;

public interface InternalSOAPMessage {
    ArrayList getHeaders();
    Element getSoapBody();
    Element getSoapEnvelope();
}
