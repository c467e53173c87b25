/*
 * A border that reserves 4 pixels on the bottom and right edges and draws a fading drop shadow
 * there. The shadow is four one-pixel bands, each more transparent than the one before. Their
 * colour is taken from the look-and-feel's "controlShadow" colour, or plain gray when none is set.
 */
package com.dorratra.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class ShadowBorder extends AbstractBorder 
{
  private static final long serialVersionUID = -6944317760790537386L;
  Insets            insets = new Insets(0, 0, 4, 4);

  public ShadowBorder() {}

  public Insets getBorderInsets(Component c) {
    return insets;
  }

  public void paintBorder(Component comp, Graphics g, int x, int y, int width, int height) {
    // Draw the dropshadow using the default system (gray) color.
    Color line1 = UIManager.getColor("controlShadow");
    if (line1 == null) line1 = Color.GRAY;
 
    // Each band lowers alpha by 60, floored at 0. From an opaque 255 the bands get 255, 195, 135
    // and 75.
    Color line2 = new Color(
        line1.getRed(), line1.getGreen(), line1.getBlue(),
        Math.max(0,line1.getAlpha() - 60));
    Color line3 = new Color(
        line2.getRed(), line2.getGreen(), line2.getBlue(),
        Math.max(0,line2.getAlpha() - 60));
    Color line4 = new Color(
        line3.getRed(), line3.getGreen(), line3.getBlue(),
        Math.max(0,line3.getAlpha() - 60));
    // Shifting the origin makes the rectangles below relative to the border's top-left corner.
    g.translate(x,y);
    g.setColor(line1);
    // Each colour paints one bottom row and one right column, both starting 3 pixels in. Every
    // step moves one pixel outward and grows one pixel longer, so the row and column meet at the
    // corner.
    g.fillRect(3,height - 4,width - 7,1);
    g.fillRect(width - 4,3,1,height - 6);
 
    g.setColor(line2);
    g.fillRect(3,height - 3,width - 6,1);
    g.fillRect(width - 3,3,1,height - 5);
 
    g.setColor(line3);
    g.fillRect(3,height - 2,width - 5,1);
    g.fillRect(width - 2,3,1,height - 4);
 
    g.setColor(line4);
    g.fillRect(3,height - 1,width - 4,1);
    g.fillRect(width - 1,3,1,height - 3);
  }
}
