/*
 * Contract that backs WilyButtonComboBox: it supplies the list model, reports an enabled state and
 * sends its changes to listeners, and performs the default and selection actions. It also gets a
 * notice before the popup opens.
 */
package com.dorratra.ui.swing;

import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;

public interface WilyButtonComboBoxModel {

  public boolean isEnabled();
  public void addEnabledChangeListener(PropertyChangeListener enabledChangeListener);
  public void removeEnabledChangeListener(PropertyChangeListener enabledChangeListener);
  public void performDefaultAction(); 
  public void performSelectionAction(Object selectedItem);
  public ComboBoxModel getComboBoxModel();

  /**
   * Notification that combo is about to show its popup
   */
  public void aboutToPopupComboBox();
}
