package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureChangeEvent;
import CH.ifa.draw.framework.FigureChangeListener;

import com.dorratra.ui.context.ContextualMenuHelper;
import com.dorratra.ui.mouse.LeftClickPropagator;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * Implements a GUI Component that represents a JHotDraw figure.
 * This Component serves as an abstraction layer.  It takes events
 * from  Swing and provides them in the form Jhotdraw tools expect.
 * It takes changes that occur in the figure and provides the appropriate
 * events that Swing expects
 */
public class FigureComponent extends JComponent implements KFigureAttributeConstants {

	private static final long serialVersionUID = 4253565240818754585L;
private final Figure fFigure;
  private Rectangle fBounds;
  private final FigureToComponentEventAdapter fFigureToComponentEventAdapter;
  
  
  /**
   * Adds a change listener to the figure, so teardown must be called to detach it.
   */
  public FigureComponent(Figure figure) {
    
    fFigure = figure;
    
    setBoundsFromFigure();
    
    setLayout(null);
    
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    
    ToolTipManager.sharedInstance().registerComponent(this);
    fFigureToComponentEventAdapter = new FigureToComponentEventAdapter();
    fFigure.addFigureChangeListener(fFigureToComponentEventAdapter);
    
    LeftClickPropagator.propagateLeftClickPropagator(this);
    ContextualMenuHelper.propogateContextualMenuHelper(this);
    
    setCursor(figure);
  }

  private void setCursor(Figure figure) {
    Object links = figure.getAttribute("LinkList");
    // The hand cursor appears only when the figure has a LinkList attribute; otherwise the
    // parent's cursor is inherited.
    setCursor(links == null ? null : Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  public void paintComponent(Graphics g) {

    //adjust the graphics origin from it's normal top left
    //corner because the figure being displayed is larger
    //than the component being used to display it.
    //(the adjustment allow the figure anchor to match
    //the anchor of the component)
    g.translate(0-fBounds.x, 0-fBounds.y);
    
    //draw the figure
    fFigure.draw(g);
    
    //undo the above adjustment.
    g.translate(fBounds.x, fBounds.y);
    
  }
  
  //not only do I want to know whether the point is within my rectangular
  //bounds, I want to know if the point is within the figure
  public boolean contains(int x, int y) {
    // The component is offset by fBounds, so x and y are shifted back into drawing coordinates
    // before the hit test.
    return fFigure.containsPoint(x+fBounds.x, y+fBounds.y);
  }
  
  public String getToolTipText() {
	String toolTipText = null;
	Object toolTipTextValue = fFigure.getAttribute("ToolTipText");
	if (toolTipTextValue instanceof String) {
		toolTipText = (String)toolTipTextValue;
	}
    return toolTipText;
  }
  
  /** Stores the tooltip text as an attribute of the underlying figure.
   */
  public void setToolTipText(String tooltip) {
    fFigure.setAttribute("ToolTipText", tooltip);  
  }

  private void setBoundsFromFigure() {

    fBounds = fFigure.displayBox();
    
    //make the component a little bit bigger than the figure.  This helps
    //prevent the figure from getting clipped
    fBounds.grow(5, 5);
    
    setBounds(fBounds);
    
  }

  /**
   * Only invalidation matters here: it resizes the component to follow the figure.
   */
  private class FigureToComponentEventAdapter implements FigureChangeListener{
    
    public void figureInvalidated(FigureChangeEvent e) {
      setBoundsFromFigure();  
    }

    public void figureChanged(FigureChangeEvent e) {
    }

    public void figureRemoved(FigureChangeEvent e) {
    }

    public void figureRequestRemove(FigureChangeEvent e) {
    }

    public void figureRequestUpdate(FigureChangeEvent e) {
    }

  }

  //detaches this component from the figure's change notifications;
  //called by the tool that owns the components
  public void teardown(){
    fFigure.removeFigureChangeListener(fFigureToComponentEventAdapter);  
  }
}
