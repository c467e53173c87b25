package com.dorratra.ui.swing;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders locales by their display names, as the locale combo box shows them.
 */
public class WilyLocaleComboBoxComparator implements Comparator<Locale> {
    public int compare(Locale a, Locale b) {
        // Display names come from the default locale, so the order follows it; case is ignored.
        return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
    }
}
