/*
 * Metal combo box UI that supplies a WilyComboPopup and exposes its protected current-value pane
 * and default size through the popup's support interface.
 */
package com.dorratra.ui.swing;

import java.awt.Dimension;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class WilyMetalComboBoxUI extends MetalComboBoxUI implements WilyComboPopup.WilyComboPopupSupport {

	public static ComponentUI createUI(JComponent c) {
		return new WilyMetalComboBoxUI();
	}
	
	@Override
	protected ComboPopup createPopup(){
		// Passes this UI so the popup can call back into the accessors below.
		return new WilyComboPopup(this,comboBox);
	}
	
	public CellRendererPane getCurrentValuePane(){
		return currentValuePane;
	}
	
	public Dimension getComboDefaultSize(){
		return getDefaultSize();
	}

}
