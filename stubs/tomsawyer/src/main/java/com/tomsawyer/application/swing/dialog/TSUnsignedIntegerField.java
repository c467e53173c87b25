// Stand-in for TomSawyer's unsigned integer field (not served anywhere): a text field read as an int in [min, max].
package com.tomsawyer.application.swing.dialog;

import javax.swing.JTextField;

public class TSUnsignedIntegerField extends JTextField {

    public static final int VALID = 0;
    public static final int INVALID = 1;
    public static final int BELOW_RANGE = 2;
    public static final int ABOVE_RANGE = 3;
    public static final int IN_RANGE = 4;

    private final int min;
    private final int max;
    private int validityStatus = VALID;
    private int rangeStatus = IN_RANGE;

    public TSUnsignedIntegerField(int columns, int min, int max) {
        super(columns);
        this.min = min;
        this.max = max;
    }

    /** The value, clamped to the range; text that is no unsigned integer throws NumberFormatException. */
    public int getTextAsInteger() {
        int value;
        try {
            value = Integer.parseInt(getText().trim());
        } catch (NumberFormatException e) {
            validityStatus = INVALID;
            throw e;
        }
        if (value < 0) {
            validityStatus = INVALID;
            throw new NumberFormatException(getText());
        }
        if (value < min) {
            rangeStatus = BELOW_RANGE;
            return min;
        }
        if (value > max) {
            rangeStatus = ABOVE_RANGE;
            return max;
        }
        return value;
    }

    public void resetStatus() {
        validityStatus = VALID;
        rangeStatus = IN_RANGE;
    }

    public int getValidityStatus() {
        return validityStatus;
    }

    public int getRangeStatus() {
        return rangeStatus;
    }
}
