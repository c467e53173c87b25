package com.dorratra.ui.swing;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * JButton which allows focusing on it.
 */
public class WilyFocusableToolbarButton  extends JButton {

	private static final long serialVersionUID = -2297867247778663067L;

	/**
	 * The look and feel must map this ID to a UI class before the button is shown.
	 */
	public static final String UI_CLASS_ID = "WilyFocusableToolbarButtonUI";

	/**
	 * Creates a button with no set text or icon.
	 */
	public WilyFocusableToolbarButton() {
		super();
	}

	/**
	 * Creates a button with the specified <code>Action</code>.
	 *
	 * @param action The <code>Action</code> for the <code>JButton</code>.
	 */
	public WilyFocusableToolbarButton(Action action) {
		super(action);
	}

	/**
	 * Routes UI lookup to UI_CLASS_ID instead of the standard button UI.
	 */
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

}
