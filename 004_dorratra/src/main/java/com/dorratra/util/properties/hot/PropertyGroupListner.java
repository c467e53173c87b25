package com.dorratra.util.properties.hot;

import com.dorratra.util.properties.IndexedProperties;

/**
 * Told by the ConfigurationManager when any profile key that starts with its prefix changed.
 */
public interface PropertyGroupListner {

    /**
     * Matching is by starts-with, so a prefix without a separator also matches longer names.
     */
    String getKeyGroupPrefix();

    void onChange(IndexedProperties properties);
}
