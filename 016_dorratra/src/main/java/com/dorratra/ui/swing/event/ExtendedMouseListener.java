package com.dorratra.ui.swing.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Receives the multi-click events forwarded by ExtendedMouseAdapter.
 */
public interface ExtendedMouseListener extends MouseListener {
	/**
	 * Event method for double click
	 */
	void mouseDoubleClicked(MouseEvent e);
	
	/**
	 * Event method for triple click
	 */
	void mouseTripleClicked(MouseEvent e);
	
	/**
	 * Event method for quad click
	 */
	void mouseQuadClicked(MouseEvent e);
}
