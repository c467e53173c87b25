package com.dorratra.ui.swing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class IntegerTextField extends JTextField implements FocusListener {

    private static final long serialVersionUID = -1529449934132785688L;

    /**
     * Starts at 0, so invalid text entered before the first valid focus gain reverts to "0".
     */
    private int fOldValue = 0;

    /**
     * Constructor, sets size.
     */
    public IntegerTextField(int size) {
        super(size);
        addFocusListener(this);
        setHorizontalAlignment(JTextField.RIGHT);
    }

    /**
     * Get the number, return 0 if no number has been entered.
     */
    public int getInteger() {
        // Empty or non-numeric text reads as 0, the same result as a typed 0.
        try {
            return Integer.parseInt(getText());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Set a number, displays it as text.
     */
    public void setInteger(int value) {
        setText(String.valueOf(value));
    }

    /**
     * Track the old value in case the new value is invalid.
     */
    public void focusGained(FocusEvent e) {
        try {
            // If the text is not a number, the last valid value is kept.
            fOldValue = Integer.parseInt(getText());
        } catch (NumberFormatException e2) {
            ;
        }
    }

    /**
     * If the new value is not an integer, set it back to the previously known value.
     */
    public void focusLost(FocusEvent e) {
        // When focus is lost, non-integer text is replaced by the value held when focus was
        // gained.
        try {
            Integer.parseInt(getText());
        } catch (NumberFormatException e2) {
            setText(String.valueOf(fOldValue));
        }
    }
}
