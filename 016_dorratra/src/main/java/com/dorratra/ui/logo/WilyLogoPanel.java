package com.dorratra.ui.logo;

import com.dorratra.ui.IGenericServices;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * White panel that shows the logo centred both ways, or stays empty when the image broker has no
 * logo.
 */
public class WilyLogoPanel
		extends JPanel
{
	private static final long serialVersionUID = -948903106110894786L;

// ////////////////////////////////////////////////////////////////////
// /       Constructor and initialization
// ////////////////////////////////////////////////////////////////////
	/**
	 * Constructs the Wily Logo Panel using the IGenericServices image broker.
	 */
	public WilyLogoPanel(IGenericServices genericServices)
	{
		// Vertical box so the glue added above and below the label splits the spare height evenly.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Center the logo in this panel.
		this.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		this.setAlignmentY(JComponent.CENTER_ALIGNMENT);

		// Set the background color to white.
		this.setBackground(Color.white);

		// A null icon is tolerated; the panel is then left blank instead of holding an empty
		// label.
		Icon logoIcon = genericServices.IGenericServices_getImageBroker().getImageIcon("Wily_CA_Logo");

		// If the logoIcon is null, we add nothing.
		if (logoIcon != null)
		{
			// Put space above and below the logo to center it.
			this.add(Box.createVerticalGlue());
			this.add(new JLabel(logoIcon));
			this.add(Box.createVerticalGlue());
		}
	}
}
