// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.espbase.server.additions;

import com.sap.engine.frame.core.load.LoadContext;

/** The provider-side JAX-RPC handlers protocol that WSDMProviderProtocol extends. */
public class ProviderJAXRPCHandlersProtocol {
    protected final LoadContext loadContext;

    public ProviderJAXRPCHandlersProtocol(LoadContext loadContext) { this.loadContext = loadContext; }
}
