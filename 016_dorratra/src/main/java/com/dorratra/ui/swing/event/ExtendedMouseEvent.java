/*
 * A mouse event whose getID is worked out from the click count, not from the id given to the
 * constructor, so double, triple and quadruple clicks each get their own id.
 */
package com.dorratra.ui.swing.event;

import java.awt.Component;
import java.awt.event.MouseEvent;

public class ExtendedMouseEvent extends MouseEvent {
	private static final long serialVersionUID = 5314949239734492809L;

	public static final int MOUSE_DOUBLE_CLICKED = 600;
	public static final int MOUSE_TRIPLE_CLICKED = 601;
	public static final int MOUSE_QUAD_CLICKED = 602;	

	public ExtendedMouseEvent(Component source, int id, long when,
			int modifiers, int x, int y, int clickCount, boolean popupTrigger) {
		super(source, id, when, modifiers, x, y, clickCount, popupTrigger);
	}

	/** [@inheritDoc]
	 * Overriding to return event based on click count
	 */
	public int getID() {
		// Any other count, such as 1 or 5, falls through the switch and keeps MOUSE_CLICKED.
		int ret = MOUSE_CLICKED;
		
		switch(getClickCount())
		{
		case 2:
			ret = MOUSE_DOUBLE_CLICKED;
			break;
		case 3:
			ret = MOUSE_TRIPLE_CLICKED;
			break;
		case 4:
			ret = MOUSE_QUAD_CLICKED;
			break;
		default:
			break;
		}

		return ret;
	}

}
