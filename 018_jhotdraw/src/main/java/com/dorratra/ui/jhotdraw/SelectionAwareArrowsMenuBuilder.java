/*
 * Fills a property-change menu with four arrow choices, each a localized label paired with an
 * Integer from 0 to 3 that is written under the property key given to the constructor.
 */
package com.dorratra.ui.jhotdraw;

import com.dorratra.ui.IGenericServices;

import java.awt.Component;

/**
 * A builder of menus that provide a selection aware UI for "arrows" manipulation
 * for a selection.
 * 
 */
public class SelectionAwareArrowsMenuBuilder extends ASelectionAwarePropertyChangeMenuBuilder {

	public SelectionAwareArrowsMenuBuilder(
		IGenericServices genericServices,
		Component parentComponent, String arrowsPropertyKey) {
		super(genericServices, parentComponent, arrowsPropertyKey);
	}

	protected final void doInit() {
		// The values 0 to 3 follow the order of labels: none, at start, at end, both.
		createChangePropertyAction(getStringLocalizer().IStringLocalizer_getLocalizedString("NoneArrowName"), new Integer(0));
		createChangePropertyAction(getStringLocalizer().IStringLocalizer_getLocalizedString("AtStartArrowName"), new Integer(1));
		createChangePropertyAction(getStringLocalizer().IStringLocalizer_getLocalizedString("AtEndArrowName"), new Integer(2));
		createChangePropertyAction(getStringLocalizer().IStringLocalizer_getLocalizedString("BothArrowName"), new Integer(3));
	}

}
