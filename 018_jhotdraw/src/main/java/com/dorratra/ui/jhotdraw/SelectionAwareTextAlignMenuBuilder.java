package com.dorratra.ui.jhotdraw;

import com.dorratra.ui.IGenericServices;

import java.awt.Component;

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
		// Alignment values: 0 left, 1 center, 2 right.
		createChangePropertyAction(getStringLocalizer().IStringLocalizer_getLocalizedString("TextAlignLeftName"), new Integer(0));
		createChangePropertyAction(getStringLocalizer().IStringLocalizer_getLocalizedString("TextAlignCenterName"), new Integer(1));
		createChangePropertyAction(getStringLocalizer().IStringLocalizer_getLocalizedString("TextAlignRightName"), new Integer(2));
	}

}
