/*
 * Shows a borderless dialog, built on AGenericModalDialog, whose content pane is a vertical box
 * panel with a blue line and 5-pixel padding. Callers add components with addContent and then call
 * showWindow. The accessible name is set on the content panel.
 */
package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class WilyVPATInfoWindow extends AGenericModalDialog {

	private JPanel fContentPanel;
	private String fAccessibleName;

	public WilyVPATInfoWindow(IGenericServices genericServices, Component parentComponent) {
		this(genericServices, parentComponent, "");
	}
	
	public WilyVPATInfoWindow(IGenericServices genericServices, Component parentComponent, String accessibleName) {
		super(genericServices, parentComponent);
		
		fAccessibleName = accessibleName;
		
		// Undecorated can only be set while the dialog is not yet displayable, so it happens here
		// before any pack.
		getSurrogateDialog().setUndecorated(true);
		
		// Runs after fAccessibleName is assigned because initUI applies it to the new panel.
		initUI();
	}
	
	public void addContent(JComponent theComponent) {
		fContentPanel.add(theComponent);
	}
	
	private void initUI() {
		
		fContentPanel = new JPanel();
	    fContentPanel.setLayout( new BoxLayout(fContentPanel, BoxLayout.Y_AXIS) );
	    
	    fContentPanel.setFocusable(true);	    

	    fContentPanel.setBorder(BorderFactory.createCompoundBorder( BorderFactory.createLineBorder(Color.blue), BorderFactory.createEmptyBorder(5,5,5,5) ));
		
		setContentPane(fContentPanel);
		
		fContentPanel.getAccessibleContext().setAccessibleName(fAccessibleName);
	}
	
	public void showWindow() {
		// Packing sizes the window to the content added so far, so components belong in it before
		// this call.
		pack();
		setVisible(true);
	}	
	
	public void setAccessibleName(String accessibleName) {
		fContentPanel.getAccessibleContext().setAccessibleName(accessibleName);
	}
}
