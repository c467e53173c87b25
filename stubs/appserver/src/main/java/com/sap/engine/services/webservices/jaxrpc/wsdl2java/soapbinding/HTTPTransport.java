// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.jaxrpc.wsdl2java.soapbinding;

import java.io.InputStream;

public interface HTTPTransport {
    String getEndpoint();
    InputStream getResponseStream() throws java.io.IOException;
}
