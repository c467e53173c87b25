/*
 * Intercepts Tab key presses before the text area handles them. It consumes each press and moves
 * focus forward, or backward when Shift is held. Every other key event goes to the superclass
 * unchanged.
 */
package com.dorratra.ui;

import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * A NoTabTextArea is simply a text area that does not allow the insertion
 * of tabs in a text document.  The tab key is used to traverse between
 * fields.
 */
public class WilyNoTabTextArea extends JTextArea
{
  private static final long serialVersionUID = -2865583371782985966L;

  public WilyNoTabTextArea()
  {
    super();
  }

  public WilyNoTabTextArea(Document aDocument)
  {
    super(aDocument);
  }

  public WilyNoTabTextArea(Document aDocument ,
                           String aString ,
                           int aPrefWidth ,
                           int aPrefHeight)
  {
    super(aDocument, aString, aPrefWidth, aPrefHeight);
  }
  
  public WilyNoTabTextArea(int aPrefWidth ,
                           int aPrefHeight)
  {
    super(aPrefWidth, aPrefHeight);
  }

  public WilyNoTabTextArea(String aString)
  {
    super(aString);
  }

  public WilyNoTabTextArea(String aString ,
                           int aPrefWidth ,
                           int aPrefHeight)
  {
    super(aString, aPrefWidth, aPrefHeight);
  }

  protected void processComponentKeyEvent(KeyEvent aKeyEvent)
  {
    if(aKeyEvent.getID() == KeyEvent.KEY_PRESSED)
    {
      if(aKeyEvent.getKeyCode() == KeyEvent.VK_TAB)
      {
        // Consuming the event first marks the Tab press as handled before focus moves.
        aKeyEvent.consume();
        if(aKeyEvent.isShiftDown())
        {
          transferFocusBackward();
        } else
        {
          transferFocus();
        }

        // Returning here skips the superclass, so the text area never processes the Tab press
        // itself.
        return;
      }
    }

    super.processComponentKeyEvent(aKeyEvent);
  }
}
