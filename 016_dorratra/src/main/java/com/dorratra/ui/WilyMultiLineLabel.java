package com.dorratra.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class WilyMultiLineLabel extends JTextArea 
{
  private static final long serialVersionUID = 8635760978358142879L;

  public WilyMultiLineLabel(String opt)
  {
    super(opt);
    init();
  }
  
  public WilyMultiLineLabel()
  {
    super();
    init();
  }

  /**
   * updateUI is called when the ui environment changes
   */
  public void updateUI()
  {
    // Colours and font are re-read here so that a look-and-feel change keeps the area looking like
    // a label.
    super.updateUI();
    // get current colors from UIManager
    Color c = UIManager.getColor("Label.foreground");
    // put a copy of c into this linelabels disabledTextColor property
    setDisabledTextColor(new Color(c.getRGB()));
    Font f = UIManager.getFont("Label.font");
    setFont(f);
  } 
  
  public void setDisabledTextColor(Color c)
  {
    super.setDisabledTextColor(c);
  }


  private void init()
  {
    setOpaque(false);
    // Disabled so the text cannot be focused or selected; the disabled colour set in updateUI
    // makes it still look like label text.
    setEnabled(false);
    setEditable(false);
  }

} // end of class WilyMultiLineLabel
