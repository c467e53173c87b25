/*
 * Builds an always-editable combo box with a companion button, both driven by one
 * WilyButtonComboBoxModel that supplies the list model and receives the user's actions. A
 * selection change reaches the model through performSelectionAction, and a button press reaches it
 * through performDefaultAction. The model's enabled property is first applied on a later
 * event-queue pass and then followed through a listener. Action events are dropped while the popup
 * is open.
 */
package com.dorratra.ui.swing;

import com.dorratra.ui.WilyUIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComboBoxUI;

/**
 * A combination of a combo and a button at the end of it.
 */
public class WilyButtonComboBox extends JComboBox {
  
  private static final long serialVersionUID = -7710908928208489281L;
  
  protected JButton fButton;
  protected WilyButtonComboBoxModel fModel;
  
  private static final String uiClassID = "WilyButtonComboBoxUI";

  public WilyButtonComboBox(WilyButtonComboBoxModel wilyButtonComboBoxModel, String buttonString, String buttonDesc, Icon buttonIcon) {
    // The list model must come from the wrapper before anything else. fModel is assigned before
    // setButton because setButton and ButtonAction read it.
    super(wilyButtonComboBoxModel.getComboBoxModel());
    setMaximumRowCount(10);
    fModel = wilyButtonComboBoxModel;
    setButton(buttonString, buttonDesc, buttonIcon);

    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only events whose command equals the combo's current action command are forwarded to the
        // model. Any other command is ignored.
        if (e.getActionCommand().equals(getActionCommand())) {
          fireActionDueToComboBoxSelectionChanging();
        }
      }
    });

  }

  public void resetSelectedIndex() {
    // This goes through the override below, so it only reaches the model's selection action when
    // the popup is closed.
    this.fireActionEvent();
  } 
 
  /**
   * If combo is showing a popup then we will not be firing a new action event 
   */
  protected void fireActionEvent() {
    ComboBoxUI ui = getUI();
    // Events raised while the user moves through the open popup are discarded rather than queued,
    // so the model does not see intermediate selections.
    if (ui.isPopupVisible(this)) {
      return;
    } 
    super.fireActionEvent();
  }

  public String getUIClassID() {
    return uiClassID;
  }

  private void setButton(String buttonString, String buttonDesc, Icon buttonIcon) {
    JButton oldButton = fButton;

    fButton = new JButton(buttonString,buttonIcon);
    fButton.setMargin(WilyUIUtilities.kDefaultToolbarButtonInsets);
    fButton.getAccessibleContext().setAccessibleName(buttonDesc);
    
    WilyUIUtilities.setActionForButton(new ButtonAction(), fButton);
    
    // set enabled state later, after the model is done constructing
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        WilyButtonComboBox.this.setEnabled(fModel.isEnabled());
      }
    });

    fModel.addEnabledChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // A new value that is null or not a Boolean fails here with an exception.
        Boolean enabledBoolean = (Boolean) evt.getNewValue();
        WilyButtonComboBox.this.setEnabled(enabledBoolean.booleanValue());
      }

    });


    // On the first call oldButton is null, so a "button" property change is always fired from the
    // constructor.
    if ((oldButton == null && fButton != null) || (oldButton != null && !oldButton.equals(fButton))) {
      firePropertyChange("button", oldButton, fButton);
    }
  }

  protected void fireActionDueToComboBoxSelectionChanging() {
    fModel.performSelectionAction(getSelectedItem());
  }

  public JButton getButton() {
    return fButton;
  }

  public WilyButtonComboBoxModel getWilyButtonComboBoxModel() {
      return fModel;
  }

  /**
   * This ignores setEditable, so the combo always reports itself as editable.
   */
  public boolean isEditable() {
    return true;
  }

  protected class ButtonAction extends AbstractAction implements PropertyChangeListener {
    
    private static final long serialVersionUID = -5037412910954257643L;

    public ButtonAction() {
      fModel.addEnabledChangeListener(this);
    }

    public void actionPerformed(ActionEvent e) {
      fModel.performDefaultAction();
    }

    public void propertyChange(PropertyChangeEvent evt) {
      // The model's enabled-change event is passed on to this action's listeners unchanged: same
      // name, old value and new value.
      this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());

    }

  }

}
