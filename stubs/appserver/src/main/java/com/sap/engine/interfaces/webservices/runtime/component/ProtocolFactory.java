// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.interfaces.webservices.runtime.component;

import com.sap.engine.interfaces.webservices.runtime.Protocol;

public interface ProtocolFactory {
    Protocol newInstance();
}
