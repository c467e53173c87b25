// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.interfaces.webservices.esp;

public interface ConfigurationContext {
}
