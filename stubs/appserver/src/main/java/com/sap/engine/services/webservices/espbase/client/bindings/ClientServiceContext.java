// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.espbase.client.bindings;

import javax.xml.namespace.QName;

public interface ClientServiceContext {
    QName getServiceName();
}
