package com.dorratra.util;

import java.util.Map;

/**
 * Saves its state into a map under keys that start with the given prefix, and restores it from there.
 */
public interface IStateSaver {

    /**
     * A restore with the same prefix must read the keys that the save wrote.
     */
    void IStateSaver_saveState(Map stateContainer, String keyPrefix);

    void IStateSaver_restoreState(Map stateContainer, String keyPrefix);
}
