// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.server;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.services.webservices.runtime.component.ProtocolFactoryRegistry;

/** The web-services container: one registry; no service context outside a NetWeaver server. */
public class WSContainer {
    private static final ProtocolFactoryRegistry registry = new ProtocolFactoryRegistry();

    public static ProtocolFactoryRegistry getProtocolFactoryRegistry() { return registry; }
    public static ApplicationServiceContext getServiceContext() { return null; }
}
