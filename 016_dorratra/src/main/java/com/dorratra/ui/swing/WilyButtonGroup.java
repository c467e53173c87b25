package com.dorratra.ui.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A button group whose radio buttons move both the selection and the focus to the newly
 * selected radio button on the UP and DOWN arrow keys.
 * <p>
 * This class provides a simple keyboard adapter which can be used to add this behavior to a set of
 * radio buttons.
 */
public class WilyButtonGroup extends ButtonGroup {

  private static final long serialVersionUID = 5570788245260172891L;
  private RadioButtonKeyAdapter fKeyAdapter = null;

  public WilyButtonGroup() {
    super();
    fKeyAdapter = new RadioButtonKeyAdapter(this);
  }

  /**
   * Add a radio button to the group. This method adds the provided radio button to the group of
   * button with a Wily KeyAdapter which produces focus motion on the UP and DOWN arrow keys.
   * 
   * @param b
   *          the button to add
   */
  public void add(AbstractButton b) {
    // Every added button gets the shared adapter; getButtonforSelection casts elements to
    // JRadioButton, so other button types fail there.
    super.add(b);
    b.addKeyListener(fKeyAdapter);
  }

  /**
   * A simple keyboard adapter which moves the focus to the newly selected choice whenever the user
   * presses the UP and DOWN arrow keys.
   * 
   * @see com.dorratra.ui.swing.WilyButtonGroup#add(javax.swing.AbstractButton)
   */
  private class RadioButtonKeyAdapter extends KeyAdapter {
    private ButtonGroup buttonGroup;

    /**
     * Constructor. This will construct the key adapter using the specified button group as the
     * group which will move focus around as the UP and DOWN arrow keys are pressed.
     * 
     * @param buttonGroup
     *          the group over which focus will move
     */
    public RadioButtonKeyAdapter(ButtonGroup buttonGroup) {
      this.buttonGroup = buttonGroup;
    }

    /*
     * Handle key releases. When the DOWN key is released we will move the focus down to the next
     * radio button in the group. When the UP key is released we will move the focus up to the
     * previous radio button in the group.
     * 
     * @see com.dorratra.ui.swing.WilyButtonGroup#add(javax.swing.AbstractButton)
     */
    public void keyReleased(KeyEvent e) {
      // cue down, so move to next
      if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        // Does nothing at the first or last enabled button, so the selection never wraps around.
        if (getNextRadioButton() != null) {
          JRadioButton nextButton = getNextRadioButton();
          nextButton.requestFocus();
          // Clicking selects the button in the group and fires its action listeners as a mouse
          // click would.
          nextButton.doClick();
        }
      }
      // else cue up, so move to prev
      else if (e.getKeyCode() == KeyEvent.VK_UP) {
        if (getPrevRadioButton() != null) {
          JRadioButton prevButton = getPrevRadioButton();
          prevButton.requestFocus();
          prevButton.doClick();
        }
      }
    }

    /*
     * Return the next radio button in the set after the currently selected radio button in the
     * button group.
     */
    private JRadioButton getNextRadioButton() {
      return getButtonforSelection(false);
    }

    private JRadioButton getPrevRadioButton() {
      return getButtonforSelection(true);
    }

    /**
     * One pass in group order. prevB is the last enabled button before the selected one; nextB is
     * the first enabled button after it. With buttons A, B(selected), C(disabled), D: up gives A,
     * down gives D. With no selection both are null.
     */
    private JRadioButton getButtonforSelection(boolean up) {
      JRadioButton prevB = null, nextB = null;
      boolean found = false, storeNext = false;
      Enumeration e = buttonGroup.getElements();
      while (e.hasMoreElements()) {
        JRadioButton b = (JRadioButton) e.nextElement();
        // if we are looking for next and we have set the next B
        // return it - while ensuring it is not disabled
        if (storeNext && b.isEnabled()) {
          nextB = b;
          break;
        } else if (b.getModel() == buttonGroup.getSelection()) {
          found = true;
          storeNext = true;
        }
        // if we haven't found it yet then this is the latest b that could qualify
        // only an enabled button can serve as prevB
        if (!found && b.isEnabled()) {
          prevB = b;
        }
      }

      if (up) {
        return prevB;
      }

      return nextB;
    }
  }
}
