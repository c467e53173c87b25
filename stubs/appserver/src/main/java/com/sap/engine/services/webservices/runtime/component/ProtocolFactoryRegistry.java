// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.runtime.component;

import java.util.HashMap;
import java.util.Map;
import com.sap.engine.interfaces.webservices.runtime.component.ProtocolFactory;

public class ProtocolFactoryRegistry {
    private final Map<String, ProtocolFactory> factories = new HashMap<>();

    public synchronized void registerProtocolFactory(String id, ProtocolFactory factory) throws Exception {
        if (factories.containsKey(id)) {
            throw new Exception("protocol factory already registered: " + id);
        }
        factories.put(id, factory);
    }
}
