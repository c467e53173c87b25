/*
 * Tool that makes a drawing interactive by turning its figures into Swing children of the view
 * container. Activation walks the drawing's figures: each ComponentFigure adds its own component
 * with interaction enabled, and other figures are wrapped in a FigureComponent after their nested
 * figures are handled. Deactivation and reset tear down the FigureComponents, clear the container
 * and disable interaction on ComponentFigures, and each of these operations ends with a repaint.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.standard.AbstractTool;
import CH.ifa.draw.standard.ReverseFigureEnumerator;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

public class FigureInteractionTool extends AbstractTool {

  /**
   * The view must be a Container, or the cast throws ClassCastException.
   */
  private Container fView;
  
  public FigureInteractionTool(DrawingEditor editor) {
    super(editor);
    fView = (Container)view();
  }
  
  public void viewSelectionChanged(DrawingView oldView, DrawingView newView) {
    super.viewSelectionChanged(oldView, newView);
    // Re-read so later adds and removes target the newly selected view.
    fView = (Container)view();
  }
  
  public void activate() {
    super.activate();
    
    addFigures();
    
    fView.repaint();
    
  }

  public void deactivate() {
  
    this.removeFigures();
    
    super.deactivate();
    
    fView.repaint();
  }

  
  /** need to take the figures in the drawing and create
   * components to delegate the events to them
   */
  public void reset() {
    this.removeFigures();
    this.addFigures();
    fView.repaint();
  }

  private void addFigures() {
    // Figures come in reverse order, and Container.add appends children; Swing paints earlier
    // children on top, so the drawing's topmost figure ends up on top here too.
    this.addFiguresAsComponents(fView, drawing().figuresReverse());    
  }
  
  private void addFiguresAsComponents(Container container, FigureEnumeration figureEnumeration) {

    while (figureEnumeration.hasMoreElements()) {
      
      Figure figure = figureEnumeration.nextFigure();
      
      if (figure instanceof ComponentFigure) {
        ComponentFigure componentFigure = (ComponentFigure)figure;
        componentFigure.setInteractionEnabled(true);
        //attach the underlying component
        container.add(componentFigure.getComponent());
        
      } else {
        // The figure's own entry is removed from its figures() list, so a figure that lists only
        // itself stops the recursion; nested figures are added before the figure's own component.
        Vector figureVector = this.getFiguresFromEnumeration(figure.figures());
        figureVector.remove(figure);
        if (figureVector.size() > 0) {
          this.addFiguresAsComponents(container, new ReverseFigureEnumerator(figureVector));
        }
        // The exact-class test skips only GroupFigure itself, whose children already have
        // components; subclasses of GroupFigure still get one.
        if(!figure.getClass().equals(CH.ifa.draw.figures.GroupFigure.class)) {
          FigureComponent component = new FigureComponent(figure);
          container.add(component);
        }
      }
    }
    // Validated once per call, after all children of this level are added.
    container.validate();
    
  }
  
  private Vector getFiguresFromEnumeration(FigureEnumeration figureEnumeration) {
    Vector v = new Vector();
    while (figureEnumeration.hasMoreElements()) {
      v.add(figureEnumeration.nextFigure());
    }
    return v;
  }

  private void removeFigures() {
    this.disableFiguresAsComponents(drawing().figuresReverse());
  }
  
  private void disableFiguresAsComponents(FigureEnumeration figureEnumeration) {
    // Each FigureComponent is detached from its figure's change notifications before removal, so
    // removed components are no longer resized by figure changes.
    Component[] childComponents = fView.getComponents();
    for(int i=0;i<childComponents.length;i++) {
      if (childComponents[i] instanceof FigureComponent) {
        ((FigureComponent)childComponents[i]).teardown();
      }
    }
    fView.removeAll();

    // From here on, the walk only clears interaction flags; nested calls clear the already-empty
    // container again, which leaves it as it is.
    while (figureEnumeration.hasMoreElements()) {
      Figure figure = figureEnumeration.nextFigure();
      
      if (figure instanceof ComponentFigure) {
        ComponentFigure componentFigure = (ComponentFigure)figure;
        componentFigure.setInteractionEnabled(false);
        
      } else {
        Vector figureVector = this.getFiguresFromEnumeration(figure.figures());
        figureVector.remove(figure);
        if (figureVector.size() > 0) {
          this.disableFiguresAsComponents(new ReverseFigureEnumerator(figureVector));
        }
      }
    }
  
  }
  
}
