package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;

import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.selection.ASelectable;
import com.dorratra.util.HashCodeUtils;

/**
 * A selectable representing a JHotDraw figure.
 * 
 */
public class FigureSelectable extends ASelectable {
	
	public static final String kFigureSelectableType = "FigureSelectable";
	public static final String kChangeFigurePropertyActionKey = "ChangeFigurePropertyAction";
	
	private DrawingView fOwningDrawingView;
	
	public FigureSelectable(Figure theFigure, DrawingView owningDrawingView) {
		super(kFigureSelectableType, theFigure);
		
		fOwningDrawingView = owningDrawingView; // OK if null initially
	}
	
	/**
     * A DrawingView to whose drawing we belong, null if we're not a member of one.
	 */
	public void setOwningDrawingView(DrawingView owningDrawingView) { fOwningDrawingView = owningDrawingView;}
	
	/**
	 * Check that the Figure we represent has not been deleted somehow; if it has,
	 * getFigure() returns an atrophied Figure which doesn't know much.
	 * 
	 * This is done so that other objects referencing us don't wind up using elements
	 * of the user's Drawing.
	 */
	protected boolean isValid(Figure validateThis) {
		// A figure counts as valid only while a view is attached and that view's drawing still
		// includes it; with no view every figure is treated as deleted.
		if ((fOwningDrawingView != null)
			&& fOwningDrawingView.drawing().includes(validateThis))
			return true;
		else return false;
	}
	
	public Object getProperty(String propertyKey) {
		Figure myFigure = getFigure();
		return myFigure.getAttribute(propertyKey);
	}
	
	public boolean hasAction(String actionKey) {
		if (actionKey.equals(kChangeFigurePropertyActionKey))
			return true;
		else return false;
	}
	
	public IExtendedAction getAction(String actionKey) {
		// Each call builds a new action bound to the current figure and view; any other key yields
		// null, matching hasAction.
		if (actionKey.equals(kChangeFigurePropertyActionKey))
			return new ChangeFigureAttributeAction(getFigure(), fOwningDrawingView);
		else return null;
	}

	/**
	 * Never returns null: a figure that fails isValid is replaced by a fresh StubFigure, so
	 * callers never touch a figure removed from the drawing.
	 */
	protected Figure getFigure() {
		Figure userObject = (Figure) getUserObject();
		if (! isValid(userObject))
			return new StubFigure("Invalid");
		else return userObject;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			if (obj instanceof FigureSelectable) {
				FigureSelectable otherFigureSelectable = (FigureSelectable) obj;
				
				// Two selectables match when their views are equal or both null; a null view on
				// only one side never matches.
				if ((fOwningDrawingView != null
					 && fOwningDrawingView.equals(otherFigureSelectable.fOwningDrawingView))
					|| (fOwningDrawingView == otherFigureSelectable.fOwningDrawingView))
					return true;
				else return false;
			}
		}
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Mixes in the view only when present, so a null view hashes like the base selectable,
		// which keeps hashCode consistent with equals.
		int rv = super.hashCode();
		if (fOwningDrawingView != null)
			rv = HashCodeUtils.accumulateHashCode(rv, fOwningDrawingView.hashCode());
		
		return rv;
	}
}
