/*
 * Paints an icon as one filled rectangle in a fixed color. The size and color are set once in the
 * constructor and never change.
 */
package com.dorratra.ui.jhotdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An Icon implementation for an icon painted with a solid color.
 */
class SolidColorIcon implements Icon {

    private final int fWidth;
    private final int fHeight;
    private final Color fColor;


    public SolidColorIcon(Color color, int width, int height) {
        fWidth = width;
        fHeight = height;
        fColor = color;
    }
 
    public int getIconWidth() {
        return fWidth;
    }

    public int getIconHeight() {
        return fHeight;
    }

    /**
     * Fills exactly width by height pixels starting at (x, y) and ignores the component. The
     * Graphics color stays set to fColor after the call.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(fColor);
        g.fillRect(x, y, fWidth, fHeight);
    }
    
}
