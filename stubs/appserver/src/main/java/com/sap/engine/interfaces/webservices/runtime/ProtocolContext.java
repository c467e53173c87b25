// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.interfaces.webservices.runtime;

import java.util.Map;

public interface ProtocolContext {
    Map getPropertiesReference();
    RuntimeContext getRuntimeContext();
}
