/*
 * Extends the standard drawing with a list of drawing-altered listeners that hear about figure
 * changes and about figures being added, orphaned, removed or cleared. Each override runs the base
 * operation first and then notifies, so listeners see the drawing already updated; add, orphan and
 * remove hand back the base result unchanged.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureChangeEvent;
import CH.ifa.draw.standard.StandardDrawing;

import java.util.Iterator;
import java.util.LinkedList;

public class ExtendedStandardDrawing extends StandardDrawing {

  /**
   * Holds IDrawingAlteredListener entries; duplicates are kept, so a listener added twice is
   * called twice, and one remove call drops one occurrence.
   */
  private LinkedList fDrawingAlteredListenersList;
  private static final long serialVersionUID = 6464213892360134485L;

  public ExtendedStandardDrawing () {
    super();
    fDrawingAlteredListenersList = new LinkedList();
  }
  
  public void addDrawingAlteredListener(IDrawingAlteredListener drawingAlteredListener) {
    fDrawingAlteredListenersList.add(drawingAlteredListener);
  }
  
  public void removeDrawingAlteredListener(IDrawingAlteredListener drawingAlteredListener) {
    fDrawingAlteredListenersList.remove(drawingAlteredListener);
  }
  
  public void figureChanged(FigureChangeEvent event) {
    super.figureChanged(event);
    drawingAltered();
  }

  public Figure add(Figure figure) {
    Figure returnFigure = super.add(figure);
    drawingAltered();
    return returnFigure;
  }

  public Figure orphan(Figure figure) {
    Figure returnFigure = super.orphan(figure);
    drawingAltered();
    return returnFigure;
  }

  public Figure remove(Figure figure) {
    Figure returnFigure = super.remove(figure);
    drawingAltered();
    return returnFigure;
  }

  public void removeAll() {
    super.removeAll();
    drawingAltered();
  }

  /**
   * Calls listeners in the order they were added; adding or removing a listener from inside a
   * callback makes the LinkedList iterator throw ConcurrentModificationException.
   */
  private void drawingAltered() {
    Iterator drawingAlteredListenerIterator = fDrawingAlteredListenersList.iterator();
    while (drawingAlteredListenerIterator.hasNext()) {
      ((IDrawingAlteredListener)drawingAlteredListenerIterator.next()).IDrawingAlteredListener_drawingAltered();
    }
  }
  
  
}
