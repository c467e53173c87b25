// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.runtime.definition;

import com.sap.engine.interfaces.webservices.runtime.Key;

public interface OperationDefinitionImpl {
    Key[] getKeys();
    String getOperationName();
}
