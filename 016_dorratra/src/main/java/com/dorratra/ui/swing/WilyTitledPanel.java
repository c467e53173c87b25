/*
 * Shows a panel with a full-width header strip across the top and a centred title label, using
 * header colours and a font from the implemented constants interface. setPanelTitle changes the
 * label text, and the generic services passed in are kept for callers, including reaching the
 * string localizer.
 */
package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.KWilyUserInterfaceConstants;
import com.dorratra.util.text.IStringLocalizer;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WilyTitledPanel extends JPanel implements KWilyUserInterfaceConstants {
	private static final long serialVersionUID = 9103149121322407237L;
	private JLabel fTitleLabel;
	private JPanel fHeaderPanel;
	private IGenericServices fGenericServices;
	
	public WilyTitledPanel(IGenericServices genericServices) {
		super();
		
		fGenericServices = genericServices;
		
		setLayout(new BorderLayout());
		
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		// A zero minimum size lets parent layouts shrink the panel completely; the header gets the
		// same below.
		setMinimumSize(new Dimension(0,0));

		// The header is its own full-width panel at the top, with the title
		// label centered inside it.
		fHeaderPanel = new JPanel(new BorderLayout());
		fHeaderPanel.setBackground(kPanelHeaderBackgroundColor);
		fHeaderPanel.setBorder(BorderFactory.createLineBorder(kPanelHeaderBorderColor));
		fTitleLabel = new JLabel("");
		fTitleLabel.setFont(kPanelHeaderLabelFont);
		fTitleLabel.setForeground(kPanelHeaderLabelColor);
		fTitleLabel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
		fHeaderPanel.add(fTitleLabel, BorderLayout.CENTER);
		fHeaderPanel.setMinimumSize(new Dimension(0,0));		
		add(fHeaderPanel, BorderLayout.PAGE_START);
	}
	
	public JPanel getHeaderPanel(){
		return fHeaderPanel;
	}
	
	public IGenericServices getGenericServices() {
		return fGenericServices;
	}
	
	/**
	 * A null services object given to the constructor makes this throw NullPointerException.
	 */
	public IStringLocalizer getStringLocalizer() {
		return fGenericServices.IGenericServices_getStringLocalizer();
	}
	
	public void setPanelTitle(String title){
		fTitleLabel.setText(title);
	}
}
