package com.dorratra.util.properties.lockable;

import java.util.Map;

/**
 * Writes property changes (name to new text) back to the agent profile.
 */
public interface ILockableProfileWriter {

    /**
     * An implementation may queue the map and write it later, as ProfileWriter does.
     */
    void profileChanged(Map changedProperties);

    void shutdown();
}
