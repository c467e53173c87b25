// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.services.webservices.runtime.definition;

import java.util.Hashtable;
import com.sap.engine.interfaces.webservices.runtime.Config;

public class ConfigImpl implements Config {
    private final Hashtable properties = new Hashtable();

    public void addProperties(Hashtable more) { properties.putAll(more); }
}
