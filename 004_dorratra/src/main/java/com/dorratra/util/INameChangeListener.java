package com.dorratra.util;

/**
 * Told the new name when a name changes.
 */
public interface INameChangeListener {

    /**
     * Only the new name is passed. The old one is not.
     */
    void INameChangeListener_nameChanged(String newName);
}
