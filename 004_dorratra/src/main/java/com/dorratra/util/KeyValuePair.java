package com.dorratra.util;

/**
 * A key and the value that goes with it.
 */
public class KeyValuePair {

    private final String fKey;
    private final Object fValue;

    /**
     * Both fields are final. A null key or value is stored as given.
     */
    public KeyValuePair(String key, Object value) {
        fKey = key;
        fValue = value;
    }

    public String getKey() {
        return fKey;
    }

    public Object getValue() {
        return fValue;
    }
}
