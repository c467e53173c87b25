package com.dorratra.ui.widget;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Wraps a JComponent around a IWidget.  This is similar to how the JTree TreeCellRender works ---
 * where the JComponent draws itself into a shared (and possibly even reused structure).
 */

public class WidgetComponent extends JComponent
{
  public WidgetComponent(IWidget widget)
  {
    fWidget=widget;
  }

  public Dimension getPreferredSize()
  {
    // An explicit size set through setPreferredSize takes priority over the widget's own
    // preference.
    if(fPreferredSize!=null)
      return fPreferredSize;
    return fWidget.getPreferredSize();
  }

  public void setPreferredSize(Dimension preferredSize)
  {
    // The Dimension is copied, so later changes to the caller's object do not change the stored
    // size. A null argument throws here.
    fPreferredSize = new Dimension(preferredSize.width,preferredSize.height);
  }

  /**
   * This overrides paint rather than paintComponent, so no border or children are painted. The
   * widget covers the whole size starting from the origin.
   */
  public void paint(Graphics g)
  {
    Dimension d = getSize();
    fWidget.draw(g,d);
  }

  public IWidget getWidget()
  {
    return fWidget;
  }
  private IWidget fWidget;
  private Dimension fPreferredSize;

    /**
     * Change this if the serialize form of this widget changes.
     */
    private static final long serialVersionUID = 1305269334331258217L;
}
