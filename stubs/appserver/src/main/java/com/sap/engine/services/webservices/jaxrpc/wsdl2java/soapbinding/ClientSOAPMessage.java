// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.jaxrpc.wsdl2java.soapbinding;

import java.io.OutputStream;
import java.util.ArrayList;
import org.w3c.dom.Element;
import com.sap.engine.services.webservices.jaxrpc.wsdl2java.AbstractMessage;

public interface ClientSOAPMessage extends AbstractMessage {
    Element createSoapHeader(String namespace, String name);
    ArrayList getHeaders();
    Element getSoapBody();
    void writeTo(OutputStream out) throws java.io.IOException;
}
