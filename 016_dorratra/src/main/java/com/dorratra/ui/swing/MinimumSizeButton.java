package com.dorratra.ui.swing;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button whose preferred and maximum sizes are both its minimum size.
 */
public class MinimumSizeButton extends JButton {
	private static final long serialVersionUID = 8118459249648662522L;

	public MinimumSizeButton(String name) {
		super(name);
	}
	public MinimumSizeButton(Icon icon) {
		super(icon);
	}
	/**
	 * Returning the minimum for both stops layouts from stretching the button.
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
	public Dimension getMaximumSize() {
		return getMinimumSize();
	}
}
