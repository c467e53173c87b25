package com.dorratra.util.adt;

import java.util.Map;

/**
 * Read-only access to a dictionary of String keys and String values, such as a jar manifest's
 * attributes.
 */
public interface IStringDictionaryReader
{
    String getValue(String key);

    int size();

    boolean isEmpty();

    boolean containsKey(String key);

    /**
     * Searches the values, not the keys; containsKey searches the keys.
     */
    boolean containsValue(String value);

    /**
     * A new Map of the entries, keyed by String.
     */
    Map newMap();
}
