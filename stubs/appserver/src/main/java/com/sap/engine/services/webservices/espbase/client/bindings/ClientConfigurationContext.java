// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.espbase.client.bindings;

import com.sap.engine.interfaces.webservices.esp.ConfigurationContext;
import com.sap.engine.interfaces.webservices.esp.Message;
import com.sap.engine.services.webservices.espbase.mappings.OperationMapping;

public interface ClientConfigurationContext extends ConfigurationContext {
    DynamicContext getDynamicContext();
    StaticContext getStaticContext();
    Message getMessage();
    String getOperationName();
    ClientServiceContext getServiceContext();

    interface DynamicContext {
        Object getProperty(String name);
        void setProperty(String name, Object value);
    }

    interface StaticContext {
        InterfaceData getInterfaceData();
    }

    interface InterfaceData {
        OperationMapping getOperationByJavaName(String name);
    }
}
