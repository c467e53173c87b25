package com.dorratra.ui.swing;

import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToolTipUI;

/**
 * Extended tool tip UI that only paints the topmost tooltip.
 */
public class ExtendedToolTipUI extends MetalToolTipUI {
	/**
	 * One UI instance is shared by every tooltip, so it must keep no per-component state.
	 */
	private static ExtendedToolTipUI sharedInstance = new ExtendedToolTipUI();

	
	/**
	 * Just like the default implementation, except we return our extended ToolTip UI instance.
	 */
	static public ComponentUI createUI(JComponent c) {
		return sharedInstance;
	}


	/**
	 * Paints the tooltip only when it is the last component of its parent.
	 * 
	 * @param g
	 * @param c
	 */
	public void paint(Graphics g,JComponent c) {
		// Paints only when c is the last child of its parent; any tooltip behind it is skipped.
		Container p = c.getParent();
		// Find out if this component is the last in the family
		if (p.getComponent(p.getComponentCount()-1) == c) {
			super.paint(g,c);
		}
	}
}
