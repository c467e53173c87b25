/*
 * Table cell editor on a plain text field that returns its value as an Integer and keeps editing
 * open while the text cannot be decoded.
 */
package com.dorratra.ui.swing;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class IntegerCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = -1969865342752794132L;

    public IntegerCellEditor() {
        super(new JTextField());
    }

    public Object getCellEditorValue() {
        Object val = super.getCellEditorValue();
        if (val instanceof Integer) {
            return val;
        }
        // Integer.decode accepts signs, hex ("0x1F", "#1F") and octal ("010" is 8); empty text
        // throws NumberFormatException.
        return Integer.decode(val.toString());
    }

    public boolean stopCellEditing() {
        try {
            getCellEditorValue();
        } catch (NumberFormatException e) {
            return false;
        }
        return super.stopCellEditing();
    }
}
