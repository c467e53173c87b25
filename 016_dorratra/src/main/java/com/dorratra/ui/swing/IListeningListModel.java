/*
 * Swing ListModel contract that adds a teardown method.
 */
package com.dorratra.ui.swing;

import javax.swing.ListModel;

public interface IListeningListModel extends ListModel {

    public void teardown();
}
