/*
 * Records the two end points of the line-connection segment that an elbow handle drags, so the
 * drag can be undone and redone. invokeStart snapshots both points of the segment once the base
 * handle has started, and invokeEnd reads the moved points and installs an UndoActivity holding
 * both pairs, with the owning connection as its only affected figure. Undo and redo write one pair
 * back through setPointAt, at the segment index and the index after it.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.figures.ElbowHandle;
import CH.ifa.draw.figures.LineConnection;
import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.standard.SingleFigureEnumerator;
import CH.ifa.draw.util.UndoableAdapter;

import com.dorratra.wilyassert.Assertion;

import java.awt.Point;

public class ExtendedElbowHandle extends ElbowHandle  {

  
  private Point                       fStartingPoint1;
  private Point                       fStartingPoint2;
  /**
   * Index of the segment's first point; the segment's second point is at fSegment+1.
   */
  private int                         fSegment;
  
  public ExtendedElbowHandle (LineConnection owner, int segment) {
    super(owner, segment);
    fSegment = segment;
  }
  
  private LineConnection getOwner() {
    return (LineConnection)owner();
  }
  
  @Override
  public void invokeStart (int x, int y, DrawingView view) {
    super.invokeStart(x, y, view);
    // Read right after the base start, before any drag movement, so these are the positions that
    // undo restores.
    fStartingPoint1 = getOwner().pointAt(fSegment);
    fStartingPoint2 = getOwner().pointAt(fSegment+1);
  }
  
  @Override
  public void invokeEnd (int x, int y, int anchorX, int anchorY, DrawingView view) {
    super.invokeEnd(x, y, anchorX, anchorY, view);
    // The points read after super.invokeEnd are the dragged positions, kept as the redo pair.
    setUndoActivity(new UndoActivity(this, fSegment, fStartingPoint1, fStartingPoint2, getOwner().pointAt(fSegment), getOwner().pointAt(fSegment+1), view));
    getUndoActivity().setAffectedFigures(new SingleFigureEnumerator(owner()));
  }

  public static class UndoActivity extends UndoableAdapter {
  
    private final Point fStart1;
    private final Point fStart2;
    private final Point fEnd1;
    private final Point fEnd2;
    private final int fSegment;
    final ExtendedElbowHandle fElbowHandle;
    
    public UndoActivity(ExtendedElbowHandle handle, int segment, Point start1, Point start2, Point end1, Point end2, DrawingView view) {
      super(view);
      fElbowHandle = handle;
      fSegment = segment;
      fStart1 = start1;
      fStart2 = start2;
      fEnd1 = end1;
      fEnd2 = end2;
      setUndoable(true);
      setRedoable(true);
    }
    
    public boolean undo() {
      // super.undo decides whether undo is allowed; when it returns false the connection's points
      // are left as they are.
      if (!super.undo()) {
        return false;
      }
      setPoints(fStart1, fStart2);
      return true;
    }
    
    public boolean redo() {
      if (!isRedoable()) {
        return false;
      } 
      setPoints(fEnd1, fEnd2);
      return true;
    }
    
    private void setPoints(Point p1, Point p2) {
      FigureEnumeration figures = getAffectedFigures();
      // Expects exactly one affected figure, the connection set in invokeEnd; the second assertion
      // checks that nothing follows it.
      Assertion.wilyAssert(figures.hasMoreElements());
      LineConnection figure = (LineConnection)figures.nextFigure();
      figure.setPointAt(p1, fSegment);
      figure.setPointAt(p2, fSegment+1);
      Assertion.wilyAssert(!figures.hasMoreElements());
    }
    
  }
  
}
