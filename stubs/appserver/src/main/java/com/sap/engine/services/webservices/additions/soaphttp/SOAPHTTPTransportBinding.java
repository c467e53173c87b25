// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.additions.soaphttp;

import com.sap.engine.interfaces.webservices.runtime.Transport;

public interface SOAPHTTPTransportBinding {
    Transport getTransport();
}
