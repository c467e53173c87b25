package com.dorratra.util;

import com.dorratra.util.properties.IndexedProperties;

/**
 * Told by a ConfigurationWatcher when the watched configuration has changed.
 */
public interface IConfigurationListener
{
    /**
     * ConfigurationWatcher passes the same object to every listener, after its tweakers have run.
     */
    void onChange(IndexedProperties newProperties);
}
