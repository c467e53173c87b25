package com.dorratra.ui.swing.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class ExtendedMouseAdapter extends MouseAdapter implements ExtendedMouseListener {
	/*
	 * Implementation of MouseListener interface that forwards the events on to the Extended* methods
	 */
	public final void mouseClicked(MouseEvent e) {
		// Single clicks and counts above four are dropped; a triple click is seen as separate
		// events with counts 1, 2 and 3, so each handler fires on the way.
		switch (e.getClickCount()) {
			case 2:
				mouseDoubleClicked(e);
				break;
			case 3:
				mouseTripleClicked(e);
				break;
			case 4:
				mouseQuadClicked(e);
				break;
			default:
				break;
		}
	}
	
	/*
	 * empty default implementations of ExtendedMouseListener methods.
	 * Derived classes may override these
	 */
	public void mouseDoubleClicked(MouseEvent e) {}
	public void mouseTripleClicked(MouseEvent e) {}
	public void mouseQuadClicked(MouseEvent e) {}
}
