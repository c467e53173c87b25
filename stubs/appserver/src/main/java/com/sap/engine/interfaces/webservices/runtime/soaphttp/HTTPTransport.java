// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.interfaces.webservices.runtime.soaphttp;

import javax.servlet.http.HttpServletRequest;
import com.sap.engine.interfaces.webservices.runtime.Transport;

public interface HTTPTransport extends Transport {
    HttpServletRequest getRequest();
}
