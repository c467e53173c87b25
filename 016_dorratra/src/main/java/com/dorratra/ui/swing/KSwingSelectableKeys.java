/*
 * Action key strings matched in hasAction and getAction; JTableSelectable answers only the
 * select-all key.
 */
package com.dorratra.ui.swing;

public interface KSwingSelectableKeys {

    // ActionKeys for TextEdit-style Selectables
    public static final String kSelectAllActionKey = "selectAllActionKey";

    public static final String kCutActionKey = "cutActionKey";

    public static final String kCopyActionKey = "copyActionKey";

    public static final String kPasteActionKey = "pasteActionKey";

}
