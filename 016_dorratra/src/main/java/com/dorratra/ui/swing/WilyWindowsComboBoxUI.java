package com.dorratra.ui.swing;

import com.jgoodies.looks.plastic.PlasticComboBoxUI;

import java.awt.Dimension;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * The WilyWindowsComboBoxUI provides the ComboBoxUI for use on the Windows platform.
 */
public class WilyWindowsComboBoxUI extends PlasticComboBoxUI implements WilyComboPopup.WilyComboPopupSupport {
    /**
     * method to create the WilyWindowsComboBoxUI. Returns WilyWindowsComboBoxUI
     * 
     * @param c
     *            The component that is being rendered
     * 
     * @return the UI component
     */
    public static ComponentUI createUI(JComponent c) {
        return new WilyWindowsComboBoxUI();
    }

    /**
     * Creates the popup from WilyComboPopup
     * 
     * @return ComboPopup that is added to the list of items
     * @see WilyComboPopup
     */
    protected ComboPopup createPopup() {
        // The popup gets this UI as its support object, so it can reach the renderer pane and the
        // default size.
        return new WilyComboPopup(this, this.comboBox);
    }

    /*
     * (non-Javadoc)
     * @see com.dorratra.ui.swing.WilyComboPopup.WilyComboPopupSupport#getCurrentValuePane()
     */
    public CellRendererPane getCurrentValuePane() {
        return this.currentValuePane;
    }

    /*
     * (non-Javadoc)
     * @see com.dorratra.ui.swing.WilyComboPopup.WilyComboPopupSupport#getComboDefaultSize()
     */
    public Dimension getComboDefaultSize() {
        // This exposes the protected default size to the popup through the support interface.
        return getDefaultSize();
    }
}
