/*
 * Extends the Metal look and feel so that, once initialized, three UI class IDs resolve to the
 * program's own combo box delegates, one of them replacing the standard ComboBoxUI used by every
 * JComboBox.
 */
package com.dorratra.ui.swing.metal;

import com.dorratra.ui.swing.WilyMetalButtonComboBoxUI;
import com.dorratra.ui.swing.WilyMetalComboBoxUI;
import com.dorratra.ui.swing.WilySearchableComboBoxUI;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class WilyMetalLookAndFeel extends MetalLookAndFeel {
	private static final long serialVersionUID = -5433289702009781370L;

	@Override
	public void initialize() {
		super.initialize();

		String className = "com.dorratra.ui.swing.WilySearchableComboBoxUI";
		Class searchableComboBoxUIClass = WilySearchableComboBoxUI.class;
		// Each delegate needs two entries: the class ID maps to a class name, and that name maps
		// to the Class object, which UIDefaults uses before trying to load the class by name.
		UIManager.put(className, searchableComboBoxUIClass);
		UIManager.put("WilySearchableComboBoxUI", className);

		className = "com.dorratra.ui.swing.WilyMetalButtonComboBoxUI";
		Class buttonComboBoxUIClass = WilyMetalButtonComboBoxUI.class;
		UIManager.put(className, buttonComboBoxUIClass);
		UIManager.put("WilyButtonComboBoxUI", className);

		className = "com.dorratra.ui.swing.WilyMetalComboBoxUI";
		Class comboBoxUIClass = WilyMetalComboBoxUI.class;
		UIManager.put(className, comboBoxUIClass);
		UIManager.put("ComboBoxUI", className);
	}

}
