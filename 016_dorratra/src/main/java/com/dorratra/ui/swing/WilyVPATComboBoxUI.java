/*
 * Builds a basic combo UI whose popup is a WilyComboPopup given this UI, so it can reach the
 * protected current-value renderer pane and default size through the WilyComboPopupSupport
 * methods.
 */
package com.dorratra.ui.swing;

import java.awt.Dimension;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

public class WilyVPATComboBoxUI extends BasicComboBoxUI implements WilyComboPopup.WilyComboPopupSupport {
	public static ComponentUI createUI(JComponent c) {
		return new WilyVPATComboBoxUI();
	}
	
	protected ComboPopup createPopup() {
		return new WilyComboPopup(this, comboBox);
	}

	/* (non-Javadoc)
	 * @see com.dorratra.ui.swing.WilyComboPopup.WilyComboPopupSupport#getCurrentValuePane()
	 */
	public CellRendererPane getCurrentValuePane() {
		return currentValuePane;
	}

	/* (non-Javadoc)
	 * @see com.dorratra.ui.swing.WilyComboPopup.WilyComboPopupSupport#getComboDefaultSize()
	 */
	public Dimension getComboDefaultSize() {
		return getDefaultSize();
	}	
}
