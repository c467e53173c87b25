/*
 * Fills a property-change menu with left, center and right alignment entries, each a localized
 * label paired with the matching StyleConstants alignment value boxed as an Integer.
 */
package com.dorratra.ui.jhotdraw;

import com.dorratra.ui.IGenericServices;

import java.awt.Component;

import javax.swing.text.StyleConstants;

/**
 * A builder of menus that provide a selection aware UI for text alignment
 * manipulation
 * 
 */
public class SelectionAwareTextAlignMenuBuilder extends ASelectionAwarePropertyChangeMenuBuilder {

	public SelectionAwareTextAlignMenuBuilder(IGenericServices genericServices,
		Component parentComponent, String propertyKey) {
		super(genericServices, parentComponent, propertyKey);
	}

	protected final void doInit() {
		// These are the values FloatingTextPane.setAlignment stores, which its refresh hands to
		// StyleConstants.setAlignment.
		createChangePropertyAction(getStringLocalizer().IStringLocalizer_getLocalizedString("TextAlignLeftName"), new Integer(StyleConstants.ALIGN_LEFT));
		createChangePropertyAction(getStringLocalizer().IStringLocalizer_getLocalizedString("TextAlignCenterName"), new Integer(StyleConstants.ALIGN_CENTER));
		createChangePropertyAction(getStringLocalizer().IStringLocalizer_getLocalizedString("TextAlignRightName"), new Integer(StyleConstants.ALIGN_RIGHT));
	}

}
