/*
 * Minimal drawing editor for a single view that supports interaction, not editing. It holds one
 * drawing view, creates and activates one FigureInteractionTool on the first tool() call and
 * returns that same tool afterwards, and keeps view-change listeners in an EventListenerList.
 * Editing hooks such as selection changes, status and tool completion do nothing, and asking for
 * the undo manager is reported as unimplemented.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Tool;
import CH.ifa.draw.framework.ViewChangeListener;
import CH.ifa.draw.util.UndoManager;

import com.dorratra.ui.IGenericServices;
import com.dorratra.wilyassert.Assertion;

import javax.swing.event.EventListenerList;

public class FigureInteractionDrawingEditor implements DrawingEditor {
  
  private IGenericServices fGenericServices;
  private FigureInteractionTool fFigureInteractionTool;
  private DrawingView fDrawingView;
  private EventListenerList fViewChangeListenerList;

  public FigureInteractionDrawingEditor (IGenericServices genericServices) {
    super();
    fGenericServices = genericServices;
    fFigureInteractionTool = null;
    fDrawingView = null;
    fViewChangeListenerList = new EventListenerList();
  }

  public void teardown() {
  }

  /**
   * Replaces the single view returned by view() and views(); no view-change event is fired here.
   */
  public void setView(DrawingView drawingView) {
    fDrawingView = drawingView;
  }

  public void addViewChangeListener(ViewChangeListener vcl) {
    fViewChangeListenerList.add(ViewChangeListener.class, vcl);
  }

  public void removeViewChangeListener(ViewChangeListener vcl) {
    fViewChangeListenerList.remove(ViewChangeListener.class, vcl);
  }

  /** only relevant for editing operations */
  public void figureSelectionChanged(DrawingView view) {
  }

  /** only relevant for editing operations */
  public UndoManager getUndoManager() {
    // Reported through Assertion.unimplemented; null is returned to any caller that continues past
    // it.
    Assertion.unimplemented("TrueViewViewOnluDrawingEditor.getUndoManager should not be called");
    return null;
  }

  public void showStatus(String string) {
  }

  public DrawingView view() {
    return fDrawingView;
  }

  public DrawingView[] views() {
    // The array always has one element, which is null until setView is called.
    return new DrawingView[] { fDrawingView };
  }

  public Tool tool() {
    // Built and activated only on the first call, and activation adds the drawing's figures as
    // components to the view.
    if (fFigureInteractionTool == null) {
      fFigureInteractionTool = new FigureInteractionTool(this);
      fFigureInteractionTool.activate();
    }
    return fFigureInteractionTool;
  }
  
  /** Nothing to do; the single FigureInteractionTool stays active.
   */
  public void toolDone() {
  }

  protected void fireViewSelectionChangedEvent(DrawingView oldView, DrawingView newView)
  {
      Object[] listeners = fViewChangeListenerList.getListenerList();
      ViewChangeListener vcl = null;

      // EventListenerList stores class and listener pairs in one flat array, so the loop steps
      // back by 2 from the last pair and notifies the most recently added listener first.
      for( int i = listeners.length-2; i>=0; i-=2 )
      {
          if ( listeners[i] == ViewChangeListener.class )
          {
              vcl = (ViewChangeListener)(listeners[i+1]);
              vcl.viewSelectionChanged(oldView, newView);
          }
        }
    }

  /**
   * Same backward pair walk as above, calling viewCreated.
   */
  protected void fireViewCreatedEvent(DrawingView view)
  {
      Object[] listeners = fViewChangeListenerList.getListenerList();
      ViewChangeListener vcl = null;

      for( int i = listeners.length-2; i>=0; i-=2 )
      {
          if ( listeners[i] == ViewChangeListener.class )
          {
              vcl = (ViewChangeListener)(listeners[i+1]);
              vcl.viewCreated(view);
          }
        }
    }

  /**
   * Same backward pair walk, calling viewDestroying.
   */
  protected void fireViewDestroyingEvent(DrawingView view)
  {
      Object[] listeners = fViewChangeListenerList.getListenerList();
      ViewChangeListener vcl = null;

      for( int i = listeners.length-2; i>=0; i-=2 )
      {
          if ( listeners[i] == ViewChangeListener.class )
          {
              vcl = (ViewChangeListener)(listeners[i+1]);
              vcl.viewDestroying(view);
          }
        }
    }
}
