/*
 * Painter that wraps another painter: the wrapped painter draws the view first, then one chosen
 * figure gets a blue outline if it lies in the clip region. setHiliteFigure picks that figure;
 * with null, nothing is outlined, because no figure equals null.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.framework.Painter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class FigureHilitingUpdateStrategy implements Painter {

  private static final long serialVersionUID = 180455604041090137L;
  private final Painter fDefaultUpdateStrategy;
  private Figure fHiliteFigure;
  
  public FigureHilitingUpdateStrategy (Painter defaultUpdateStrategy) {
    super();
    fDefaultUpdateStrategy = defaultUpdateStrategy;
  }

  private Painter getDefaultUpdateStrategy() {
    return fDefaultUpdateStrategy;
  }

  public void setHiliteFigure(Figure hiliteFigure) {
    fHiliteFigure = hiliteFigure;
  }

  private Figure getHiliteFigure() {
    return fHiliteFigure;
  }

  public void draw(Graphics g, DrawingView view) {
    getDefaultUpdateStrategy().draw(g, view);
    // Only figures intersecting the clip bounds are enumerated, so a highlighted figure outside
    // the repainted area is not outlined in that pass.
    FigureEnumeration fe = view.drawing().figures(g.getClipBounds());

    // Hilite the chosen figure if it lies in the clipping region
    while (fe.hasMoreElements()) {
      Figure figure = fe.nextFigure();
      if (figure.equals(getHiliteFigure())) {
        hiliteFigure(g, figure);
      }
    }

  }

  private void hiliteFigure(Graphics g, Figure figure) {

   Rectangle displayBox = figure.displayBox(); 
    
   // Drawing on a copy keeps the color and stroke change out of the caller's Graphics.
   Graphics2D g2d = (Graphics2D)g.create();

   g2d.setColor(Color.blue);

   g2d.setStroke(new BasicStroke(2f));

   // The rectangle is inset by 1 and shrunk by 3 so the 2-pixel stroke stays inside the box; a box
   // at 0,0 sized 50x20 draws at 1,1 sized 47x17.
   g2d.drawRect(displayBox.x + 1, displayBox.y + 1, displayBox.width - 3, displayBox.height - 3);
   
  }
  
}
