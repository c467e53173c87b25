// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.frame;

import com.sap.engine.frame.core.load.LoadContext;

public interface ApplicationServiceContext {
    CoreContext getCoreContext();

    interface CoreContext {
        LoadContext getLoadContext();
    }
}
