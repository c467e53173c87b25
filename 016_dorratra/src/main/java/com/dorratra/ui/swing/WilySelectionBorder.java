package com.dorratra.ui.swing;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * A two-pixel line in the given color, marking a selected component.
 */
public class WilySelectionBorder extends LineBorder {
    private static final long serialVersionUID = 1L;

    public WilySelectionBorder(Color lineColor) {
        // The width is 2 pixels. Corners stay square because this LineBorder constructor leaves
        // rounding off.
        super(lineColor, 2);
    }
}
