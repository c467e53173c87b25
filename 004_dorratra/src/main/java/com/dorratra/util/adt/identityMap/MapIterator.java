package com.dorratra.util.adt.identityMap;

import java.util.Iterator;

/**
 * Iterates over the keys of a map; getKey, getValue and setValue act on the entry that next()
 * returned last.
 */
public interface MapIterator extends Iterator
{
    Object getKey();

    Object getValue();

    /**
     * Before the first next() there is no entry for this to act on.
     */
    Object setValue(Object value);
}
