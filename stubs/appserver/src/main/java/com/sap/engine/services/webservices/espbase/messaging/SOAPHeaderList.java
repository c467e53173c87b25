// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.espbase.messaging;

import javax.xml.namespace.QName;
import org.w3c.dom.Element;

public interface SOAPHeaderList {
    void addHeader(Element header);
    Element createHeader(QName name);
    Element[] getHeaders();
    void removeHeader(QName name);
    int size();
}
