package com.dorratra.ui.linking;

import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.swing.WilyButtonComboBox;
import com.dorratra.ui.swing.WilyButtonComboBoxModel;
import com.dorratra.ui.vpat.Messages;

import java.awt.Image;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Many clients of the hyperlink navigation model need to show a navigation bar.
 * This is an implementation of one.
 */
public class HyperlinkNavigationBar extends JPanel
{
	//	UID
	private static final long serialVersionUID = 4146108356966893072L;

	//	member data
	private HyperlinkNavigator fHyperlinkNavigator;
	
    /**
     * Create a hyperlink navigation bar.
     * 
     * @param hyperlinkNavigator
     * @param backwardImage   the image of the back button
     * @param forewardImage   the image of the forward button
     */
    public HyperlinkNavigationBar(HyperlinkNavigator hyperlinkNavigator,
                                  Image backwardImage, Image forewardImage)
    {
        // Children are laid out left to right in insertion order: back button at index 0, strut at
        // 1, forward button at 2. The home-button constructor relies on these indices.
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        //	Use the navigator's button models
        fHyperlinkNavigator = hyperlinkNavigator;

        WilyButtonComboBoxModel backwardBCBModel = fHyperlinkNavigator.getBackwardBCBModel();
        // The back and forward buttons share the navigator's models, so several bars built on one
        // navigator stay in step.
        WilyButtonComboBox backButton = new WilyButtonComboBox(backwardBCBModel, null, Messages.getString("ConsoleNavigation.BackButton"), new ImageIcon(backwardImage)); //$NON-NLS-1$
        
        WilyButtonComboBoxModel forwardBCBModel = fHyperlinkNavigator.getForwardBCBModel();
        WilyButtonComboBox forewardButton = new WilyButtonComboBox(forwardBCBModel, null, Messages.getString("ConsoleNavigation.ForwardButton"), new ImageIcon(forewardImage));  //$NON-NLS-1$ 
        //	Add the buttons
        this.add(backButton);
        this.add(Box.createHorizontalStrut(WilyUIUtilities.kDefaultToolbarButtonSpace));
        this.add(forewardButton);
    }
    
    /**
     * Add a home button to the navigation bar
     * @param hyperlinkNavigator
     * @param homeAction      the action for the home button
     * @param homeImage       the image of the home button
     * @param backwardImage   the image of the back button
     * @param forewardImage   the image of the forward button
     */
    public HyperlinkNavigationBar(HyperlinkNavigator hyperlinkNavigator,
                                  AbstractAction homeAction, Image homeImage, 
                                  Image backwardImage, Image forewardImage)
    {
        this(hyperlinkNavigator, backwardImage, forewardImage);
        
        JButton homeButton = new JButton(new ImageIcon(homeImage));
        
        //	Set some basic characteristics
        homeButton.setMargin(WilyUIUtilities.kDefaultToolbarButtonInsets);
        homeButton.getAccessibleContext().setAccessibleName(Messages.getString("ConsoleNavigation.HomeButton")); //$NON-NLS-1$
        WilyUIUtilities.setActionForButton(homeAction, homeButton);
        
        //	Add buttons with spacing
        this.add(Box.createHorizontalStrut(WilyUIUtilities.kDefaultToolbarButtonSpace), 1);
        this.add(homeButton, 2);
    }
}
