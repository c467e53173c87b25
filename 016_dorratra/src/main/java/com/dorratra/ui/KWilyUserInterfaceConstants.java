package com.dorratra.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
	An interface shared by various user interface classes to organize a few constants related
	to a common, if not universally used user interface look and feel.

*/

public interface KWilyUserInterfaceConstants {


	// The dialog border that we use (the outside border)
	public static final Border kStandardDialogBorder	= BorderFactory.createEmptyBorder(12, 12, 11, 11);

	// A standard empty border
	public static final Border kStandardEmptyBorder	= BorderFactory.createEmptyBorder(2, 2, 2, 2);

	// Shared display colors
	
	public static final Color kSharedEmptyColor = new Color(187, 187, 187);
	/**
	 * Indicator colors: green below threshold, yellow at warning, red at danger. The two DT colors
	 * are grays.
	 */
	public static final Color kSharedNeutralColor = new Color(102, 102, 153);
	public static final Color kSharedUnderThresholdColor = new Color(51, 204, 0);
	public static final Color kSharedWarningThresholdColor = new Color(250, 224, 6);
	public static final Color kSharedDangerThresholdColor = new Color(204, 0, 0);
	public static final Color kSharedDTWarningThresholdColor = new Color(190, 190, 190);
	public static final Color kSharedDTDangerThresholdColor = new Color(105, 105, 105);
	public static final Color kDialogHighlightColor = new Color(31, 73, 125);

	// Label defaults
	
	public static final Font kDefaultLabelFont = new Font("Dialog", Font.PLAIN, 9);
	public static final Color kDefaultLabelColor = Color.black;
	
	// Sizes of the light components.
	
	public static final int kTrafficLightComponentPreferredWidth = 270;
	public static final int kTrafficLightComponentPreferredHeight = 90;
	
	public static final int kTrafficLightComponentMinimumWidth = 270;
	public static final int kTrafficLightComponentMinimumHeight = 90;
	
	public static final int kSingleLightComponentPreferredWidth = 90;
	public static final int kSingleLightComponentPreferredHeight = 90;
	
	public static final int kLightComponentPreferredWidth = 270;
	public static final int kLightComponentPreferredHeight = 90;

	public static final int kLightComponentMinimumWidth = 270;
	public static final int kLightComponentMinimumHeight = 90;

	// Minimum size of the text attribute display space.

	public static final int kTextAttributeAreaMinimumWidth = 120;
	public static final int kTextAttributeAreaMinimumHeight = 90;

	// Sizes of the dial components.
	
	public static final int kDialComponentPreferredWidth = 120;
	public static final int kDialComponentPreferredHeight = 90;

	public static final int kDialComponentMinimumWidth = 120;
	public static final int kDialComponentMinimumHeight = 90;

	// empty insets

	public static final Insets kEmptyInsets = new Insets(0, 0, 0, 0);

	// button padding - extra padding around text in a button
	public static final int kButtonPadding = 50;

	// Panel header strip color and label color
	public static final Color kPanelHeaderBackgroundColor	= new Color(66, 98, 155);
	public static final Color kPanelHeaderBorderColor	= new Color(49, 72, 115);
	public static final Color kPanelHeaderLabelColor = Color.white;
	public static final Font kPanelHeaderLabelFont = new Font("Dialog", Font.BOLD, 11);

}
