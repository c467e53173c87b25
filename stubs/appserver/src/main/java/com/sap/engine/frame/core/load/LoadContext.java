// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.frame.core.load;

public interface LoadContext {
}
