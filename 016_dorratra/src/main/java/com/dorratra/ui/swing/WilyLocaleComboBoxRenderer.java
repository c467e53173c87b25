/*
 * Lets a list or combo box show Locale values by their display names in the default renderer's
 * style; any other value renders unchanged.
 */
package com.dorratra.ui.swing;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a Locale item by its display name in the default locale.
 */
public class WilyLocaleComboBoxRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Only the displayed text changes; the value in the model stays the Locale.
        Object text = (value instanceof Locale) ? ((Locale) value).getDisplayName() : value;
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
