// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.espbase.messaging.impl;

import java.io.OutputStream;
import java.util.Map;
import com.sap.engine.services.webservices.espbase.messaging.SOAPHeaderList;
import com.sap.engine.services.webservices.espbase.messaging.SOAPMessage;

public abstract class SOAPMessageImpl implements SOAPMessage {
    public abstract Map getBuiltInEnvNamespaceMap();
    public abstract SOAPHeaderList getSOAPHeaders();
    public abstract void writeTo(OutputStream out) throws java.io.IOException;
}
