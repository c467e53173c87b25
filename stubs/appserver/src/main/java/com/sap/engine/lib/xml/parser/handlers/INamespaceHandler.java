// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.lib.xml.parser.handlers;

import com.sap.engine.lib.xml.parser.helpers.CharArray;

public interface INamespaceHandler {
    void add(CharArray prefix, CharArray uri);
}
