// Stand-in for SAP NetWeaver (not served anywhere reachable): called members only.
package com.sap.engine.lib.xml.parser.helpers;

public class CharArray {
    private final String value;

    public CharArray(String value) { this.value = value; }
    public String toString() { return value; }
}
