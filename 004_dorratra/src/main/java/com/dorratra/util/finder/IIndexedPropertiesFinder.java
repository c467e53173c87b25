package com.dorratra.util.finder;

import com.dorratra.util.properties.IndexedProperties;

/**
 * Implementations return null when no properties were found, letting compound finders move on.
 */
public interface IIndexedPropertiesFinder
    {
    /**
     * @param feedback the object we should send our feedback to.
     * @return the wrapped IndexedProperties
     */
    IndexedProperties IIndexedPropertiesFinder_findProperties(
        IIndexedPropertiesFinderFeedback feedback);
    }
