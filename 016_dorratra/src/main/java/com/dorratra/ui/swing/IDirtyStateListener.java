package com.dorratra.ui.swing;

/**
 * @see IDirtyStateListenerable
 */
public interface IDirtyStateListener {

    /**
     * The dirty state of the <code>IDirtyStateListenerable</code> you
     * are listening to changed.
     */
    public void IDirtyStateListener_dirtyStateChanged();
}
