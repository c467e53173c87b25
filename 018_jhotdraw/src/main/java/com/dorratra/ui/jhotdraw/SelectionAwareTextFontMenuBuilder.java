/*
 * Fills a property-change menu with one entry per font family name in a fixed list, using each
 * name as both label and value.
 */
package com.dorratra.ui.jhotdraw;

import com.dorratra.ui.IGenericServices;

import java.awt.Component;

/**
 * A builder of menus that provide a selection aware UI for text font family
 * manipulation
 * 
 */
public class SelectionAwareTextFontMenuBuilder extends ASelectionAwarePropertyChangeMenuBuilder {

	/**
	 * Unlike the labels of the other menu builders here, these names are not passed through the
	 * string localizer.
	 */
	private final static String kSupportedFontFamilyNames[] = new String[] {
		"Arial", "Century", "Courier New",
		"Garamond", "Georgia", "Helvetica",
		"Lucida Console", "Times New Roman",
		"Trebuchet MS", "Verdana"
	};

	public SelectionAwareTextFontMenuBuilder(IGenericServices genericServices,
			Component parentComponent, String propertyKey) {
		super(genericServices, parentComponent, propertyKey);
	}

	protected final void doInit() {
		for (int i = 0; i < kSupportedFontFamilyNames.length; i++) {
			createChangePropertyAction(kSupportedFontFamilyNames[i],
					kSupportedFontFamilyNames[i]);
		}
	}

}
