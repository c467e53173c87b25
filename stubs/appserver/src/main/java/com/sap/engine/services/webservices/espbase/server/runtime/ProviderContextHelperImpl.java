// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.espbase.server.runtime;

import com.sap.engine.interfaces.webservices.esp.ConfigurationContext;
import com.sap.engine.interfaces.webservices.esp.Message;
import com.sap.engine.interfaces.webservices.runtime.Transport;
import com.sap.engine.services.webservices.espbase.mappings.OperationMapping;

public interface ProviderContextHelperImpl extends ConfigurationContext {
    DynamicContext getDynamicContext();
    Message getMessage();
    OperationMapping getOperation();
    Transport getTransport();

    interface DynamicContext {
        Object getProperty(String name);
        void setProperty(String name, Object value);
    }
}
