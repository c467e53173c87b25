/*
 * Toggle-button counterpart of the focus painting in WilyFocusableButtonUI. It draws a dashed
 * rectangle in the dark border color, two pixels inside each edge, whenever the Plastic UI paints
 * focus.
 */
package com.dorratra.ui.swing;

import com.jgoodies.looks.plastic.PlasticToggleButtonUI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Paints a dashed rectangle to indicate toggle button focus.
 */
public class WilyFocusableJToggleButtonUI extends PlasticToggleButtonUI {
  
  public static ComponentUI createUI(JComponent c) {
    return new WilyFocusableJToggleButtonUI();
  }
  
  protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
    int topLeftInset = 2;
    int width = b.getWidth() - 1 - topLeftInset;
    // The extra -1 on each side is matched by the -1 in the call below. A 30x30 toggle gets a
    // 24x24 rectangle from (2,2) to (26,26).
    int height = b.getHeight() - 1 - topLeftInset;
    g.setColor(WilyBorderFactory.fDarkBorderColor);
    BasicGraphicsUtils.drawDashedRect(g, topLeftInset, topLeftInset, width - 1, height - 1);
  }
  
}
