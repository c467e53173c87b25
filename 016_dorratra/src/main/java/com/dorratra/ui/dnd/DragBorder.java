/*
 * A border that keeps painting a component's original border and, while highlighted, draws a
 * 2-pixel blue line over it to show that the component will take the drop. Its insets are fixed at
 * construction to cover both borders, so switching the highlight only repaints and never changes
 * the component's layout size.
 */
package com.dorratra.ui.dnd;

import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class DragBorder extends LineBorder {
	private static final long serialVersionUID = -6991199080571598483L;
	private boolean fHilite;
	private JComponent fContainingComponent;
    private Border fOrigBorder;
	private Insets fBorderInsets;

    public DragBorder(JComponent containingComponent) {
		super(Color.blue, 2);
		
		fContainingComponent = containingComponent;
		fHilite = false;
		setupBorder(containingComponent);
	}

	private void setupBorder(JComponent containingComponent) {
		fOrigBorder = containingComponent.getBorder();
		// Each side takes the larger of the line thickness and the original border's inset.
		// Example: original insets of top 1, left 5, bottom 1, right 5 give 2, 5, 2, 5.
		fBorderInsets = new Insets(thickness, thickness, thickness, thickness);
		
		if (fOrigBorder != null) {
			Insets origBorderInsets =  fOrigBorder.getBorderInsets(containingComponent);
			fBorderInsets.top = Math.max(fBorderInsets.top, origBorderInsets.top);
			fBorderInsets.left = Math.max(fBorderInsets.left, origBorderInsets.left);
			fBorderInsets.bottom = Math.max(fBorderInsets.bottom, origBorderInsets.bottom);
			fBorderInsets.right = Math.max(fBorderInsets.right, origBorderInsets.right);
		}
	}

	public Insets getBorderInsets(Component c){
			return fBorderInsets;
	}
	
	public Insets getBorderInsets(Component c, Insets insets){
		// Fills the caller's Insets with the fixed values and returns that same object.
		insets.top = fBorderInsets.top;
		insets.left = fBorderInsets.left;
		insets.bottom = fBorderInsets.bottom;
		insets.right = fBorderInsets.right;	
		return insets;
	}
	
	public void hilite(boolean hilite) {
		SwingAssertion.assertSwingSafe(fContainingComponent);
		// Only an actual change revalidates and repaints, so repeated calls from dragOver with the
		// same value do nothing. The component must have a parent, because the parent is
		// validated.
		if (fHilite != hilite) {
			fHilite = hilite;
			fContainingComponent.getParent().validate();
			fContainingComponent.repaint();
		}
	}
	public boolean getHilite() {
		return fHilite;
	}
	
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (fOrigBorder != null) {
			fOrigBorder.paintBorder(c, g, x, y, width, height);
		}
		
		if (fHilite) {
			super.paintBorder(c, g, x, y, width, height);
		} 
	}
	
	public String toString() {
		return "DragBorder: " + super.toString() + " fHilite: " + fHilite + 
			" containingComp: " + fContainingComponent.getClass().getName();
	}
}
