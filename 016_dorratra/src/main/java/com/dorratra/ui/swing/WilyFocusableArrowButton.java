/*
 * Arrow button that is always focus-traversable. While it has focus its background turns a fixed
 * gray, and on focus loss it goes back to the look-and-feel "control" color. It starts from
 * look-and-feel shadow and highlight colors and a pure black dark shadow.
 */
package com.dorratra.ui.swing;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A Focusable arrow button.
 */
public class WilyFocusableArrowButton extends BasicArrowButton {
  
  private static final long serialVersionUID = -6392929163882729862L;

  /**
   * The background used only while focused. Focus loss replaces it with UIManager "control", not
   * with any color set earlier.
   */
  private static final Color kSelectedColor = new Color(153, 153, 153);
  private static final Color kDarkShadowColor = new Color(0, 0, 0);
  
  public WilyFocusableArrowButton(int direction) {
    super(direction,
          UIManager.getColor("control"),
          UIManager.getColor("controlShadow"),
          kDarkShadowColor,
          UIManager.getColor("controlLtHighlight"));
    
    addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        setBackground(kSelectedColor);
      }
      public void focusLost(FocusEvent e) {
        setBackground(UIManager.getColor("control"));
      }
    });
  }
  
  /**
   * @see javax.swing.JComponent#isFocusTraversable()
   */
  public boolean isFocusTraversable() {
    return true;
  }

}
