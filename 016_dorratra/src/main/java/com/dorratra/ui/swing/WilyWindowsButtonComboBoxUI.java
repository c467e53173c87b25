package com.dorratra.ui.swing;

import java.awt.Insets;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * An implementation of the ComboBoxUI for use on the windows platform for ButtonComboBoxs.
 * 
 * @see com.dorratra.ui.swing.ButtonComboBox
 */
public class WilyWindowsButtonComboBoxUI extends com.dorratra.ui.swing.WilyButtonComboBoxUI {
    /**
     * Creates a new WilyWindowsButtonComboBoxUI object.
     * 
     * @param c
     *            the component to create a UI for
     * 
     * @return the UI component
     */
    public static ComponentUI createUI(JComponent c) {
        return new WilyWindowsButtonComboBoxUI();
    }

    /**
     * Creates the button that will display the popup list
     * 
     * @return JButton that displays a popup arrow
     */
    protected JButton createArrowButton() {
        // The arrow button is kept out of focus traversal so tabbing moves past it to the next
        // component rather than stopping on the arrow.
        JButton b = new JButton(new ArrowIcon()) {
            /**
             * Cannot receive focus traversal
             * 
             * @return always false
             */
            public boolean isFocusTraversable() {
                return false;
            }

            private static final long serialVersionUID = -1246440246348692533L;
        };

        // Margins of 0 top, 1 left, 1 bottom and 3 right pad the arrow icon within the button.
        b.setMargin(new Insets(0, 1, 1, 3));

        return b;
    }

    /**
     * return the default width for the arrow button
     * 
     * @return int default width for arrow which is 14
     */
    protected int getArrowButtonWidth() {
        // The arrow button is a fixed 14 pixels wide on this platform.
        return 14;
    }

    /**
     * Returns the PropertyChangeListener that will update when properties change
     * 
     * @return PropertyChangeListener
     */
    public PropertyChangeListener createPropertyChangeListener() {
        // A fresh handler is made for each call, so each combo box gets its own listener.
        return new PropertyChangeHandler();
    }
}
