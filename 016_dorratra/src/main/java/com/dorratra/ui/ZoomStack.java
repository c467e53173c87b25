/*
 * Keeps a zoom history as two stacks around the current entry, and tells registered
 * ChangeListeners after each change. zoomInTo and zoomOutTo push the current entry onto the
 * opposite stack and replace it. When the requested target is already on top of the stack in that
 * direction, they step through the history instead. A fresh target clears the history on the side
 * it moves toward. reset sets a new starting entry and clears both stacks.
 */
package com.dorratra.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ZoomStack {

    private List fListeners;
    /**
     * Earlier entries to return to with zoomOut; the top of the stack is the most recent one.
     */
    private Stack fZoomOutStack;
    private ZoomBounds fCurrentZoom;
    /**
     * Entries left by zoomOut, so that zoomIn can return to them; the top is the nearest one.
     */
    private Stack fZoomInStack;


    public ZoomStack() {
        fListeners = new ArrayList();
        fZoomOutStack = new Stack();
        fCurrentZoom = null;
        fZoomInStack = new Stack();
    }

    public Bounds getCurrentZoom() {
        return fCurrentZoom == null ? null : fCurrentZoom.getBounds();
    }
    
    public boolean isCurrentZoomConstrainToTimeAxis() {
    	return fCurrentZoom.isCurrentZoomConstrainToTimeAxis();
    }

    public void addChangeListener(ChangeListener listener) {
        fListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        fListeners.remove(listener);
    }

    private void notifyChangeListeners() {
        ChangeEvent event = new ChangeEvent(this);
        Iterator i = fListeners.iterator();
        while (i.hasNext()) {
            ChangeListener listener = (ChangeListener) i.next();
            listener.stateChanged(event);
        }
    }

    public void reset(double xMin, double xMax, double yMin, double yMax) {
        reset(new Bounds(xMin, xMax, yMin, yMax));
    }

    public void reset(Bounds currentZoom) {
        reset(new ZoomBounds(currentZoom, false));
    }
    
    public void reset(ZoomBounds currentZoom) {
        fZoomOutStack.clear();
        fCurrentZoom = currentZoom;
        fZoomInStack.clear();
        notifyChangeListeners();
    }

    public boolean canZoomOut() {
        return !fZoomOutStack.empty();
    }

    /**
     * Listeners are notified even when the out stack is empty and nothing changes.
     */
    public Bounds zoomOut() {
        if (canZoomOut()) {
            if (fCurrentZoom != null) {
                fZoomInStack.push(fCurrentZoom);
            }
            fCurrentZoom = (ZoomBounds) fZoomOutStack.pop();
        }
        notifyChangeListeners();
        return fCurrentZoom == null ? null : fCurrentZoom.getBounds();
    }

    /**
     * Example: the out stack holds A then B (B on top) and the current entry is C. C is pushed
     * onto the in stack, then B is popped and pushed, then A is popped and stays current. The in
     * stack is left with B on top, so zoomIn returns to B.
     */
    public Bounds zoomAllTheWayOut() {
        if (canZoomOut()) {
            if (fCurrentZoom != null) {
                fZoomInStack.push(fCurrentZoom);
                fCurrentZoom = null;
            }
            while (fCurrentZoom == null) {
                fCurrentZoom = (ZoomBounds) fZoomOutStack.pop();
                if (!fZoomOutStack.empty()) {
                    fZoomInStack.push(fCurrentZoom);
                    fCurrentZoom = null;
                }
            }
        }
        notifyChangeListeners();
        return fCurrentZoom == null ? null : fCurrentZoom.getBounds();
    }

    public boolean canZoomIn() {
        return !fZoomInStack.empty();
    }

    public Bounds peekZoomIn() {
        return canZoomIn() ? ((ZoomBounds) fZoomInStack.peek()).getBounds() : null;
    }

    public Bounds zoomIn() {
        if (canZoomIn()) {
            if (fCurrentZoom != null) {
                fZoomOutStack.push(fCurrentZoom);
            }
            fCurrentZoom = (ZoomBounds) fZoomInStack.pop();
        }
        notifyChangeListeners();
        return fCurrentZoom == null ? null : fCurrentZoom.getBounds();
    }

    public void zoomTo(double xMin, double xMax, double yMin, double yMax) {
        zoomTo(new ZoomBounds(new Bounds(xMin, xMax, yMin, yMax), false));
    }
    
    /**
     * Zooming all the way out and then resetting leaves the widest bounds as the only zoom-out
     * entry beneath the target. The target's time-axis flag is kept, but the widest entry's flag
     * becomes false. Listeners are notified up to three times.
     */
    public void zoomTo(ZoomBounds bounds) {
        Bounds maxBounds = zoomAllTheWayOut();
        reset(maxBounds);
        zoomInTo(bounds);
    }

    public void zoomInTo(double xMin, double xMax, double yMin, double yMax) {
        zoomInTo(xMin, xMax, yMin, yMax, false);
    }
    
    public void zoomInTo(double xMin, double xMax, double yMin, double yMax, boolean constrainToTimeAxis) {
        zoomInTo(new ZoomBounds(new Bounds(xMin, xMax, yMin, yMax), constrainToTimeAxis));
    }
    
    public void zoomInTo(ZoomBounds bounds) {
        // ZoomBounds defines no equals, so this branch is taken only when the same instance is
        // passed back. The double-based overloads always build a new instance and therefore always
        // take the else branch.
        if (canZoomIn() && bounds.equals(fZoomInStack.peek())) {
            zoomIn();
        } else {
            fZoomInStack.clear();
            if (fCurrentZoom != null) {
                fZoomOutStack.push(fCurrentZoom);
            }
            fCurrentZoom = bounds;
            notifyChangeListeners();
        }
    }
      

    public void zoomOutTo(Bounds bounds) {
        // Unlike zoomInTo, this compares the bounds values themselves. The new entry's time-axis
        // flag is always false.
        if (canZoomOut() && bounds.equals(((ZoomBounds) fZoomOutStack.peek()).getBounds())) {
            zoomOut();
        } else {
            fZoomOutStack.clear();
            if (fCurrentZoom != null) {
                fZoomInStack.push(fCurrentZoom);
            }
            ZoomBounds zoomBounds = new ZoomBounds(bounds, false);
            fCurrentZoom = zoomBounds;
            notifyChangeListeners();
        }
    }
    
    
    /**
     * Pairs a bounds value with the time-axis flag. getCurrentZoom and the zoom methods return
     * only the bounds part.
     */
    private class ZoomBounds {
    	private boolean fIsCurrentZoomConstrainToTimeAxis;
    	private Bounds fBounds;
    	
    	public ZoomBounds(Bounds bounds, boolean constrainToTimeAxis) {
    		fBounds = bounds;
    		fIsCurrentZoomConstrainToTimeAxis = constrainToTimeAxis;
    	}
    	
    	public Bounds getBounds() {
    		return fBounds;
    	}

		public boolean isCurrentZoomConstrainToTimeAxis() {
			return fIsCurrentZoomConstrainToTimeAxis;
		}
    }

}
