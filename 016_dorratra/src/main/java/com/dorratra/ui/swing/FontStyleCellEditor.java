/*
 * Edits font style cells with a combo box holding the Integer values Font.PLAIN, Font.BOLD and
 * Font.ITALIC. The same object renders table cells and the combo's list entries, showing each
 * style as a word instead of a number.
 */
package com.dorratra.ui.swing;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

public class FontStyleCellEditor  extends DefaultCellEditor implements TableCellRenderer, ListCellRenderer {

	private static final long serialVersionUID = 6503456944250808211L;

    public FontStyleCellEditor() {
    	super(getFontStylesComboBox());
    	// getComponent returns the combo passed to super; setting this as its renderer makes the
    	// drop-down show names.
    	JComboBox comboBox = (JComboBox)getComponent();
    	comboBox.setRenderer(this);
    }

    private static JComboBox getFontStylesComboBox() {
    	return new JComboBox(new Object[]{
    		Integer.valueOf(Font.PLAIN),
    		Integer.valueOf(Font.BOLD),
    		Integer.valueOf(Font.ITALIC)
    	});
    }
    
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// Selection and focus are ignored, so cells get no highlight; only the table font is
		// copied onto the label.
		JComponent label = getViewComponent(value);
		label.setFont(table.getFont());
		return label;
	}

	/**
	 * Known styles get a new label on each call; any other value gets a new label showing the
	 * value as text.
	 */
	private JComponent getViewComponent(Object value) {
		// Example: Font.BOLD | Font.ITALIC is 3, which matches no case, so the label shows "3".
		if (value instanceof Integer) {
			int style = ((Integer)value).intValue();
			switch(style) {
			case Font.PLAIN:
				return new JLabel("Plain");
			case Font.BOLD:
				return new JLabel("Bold");
			case Font.ITALIC:
				return new JLabel("Italic");
			default:
				break;
			}
		}
		return new JLabel(value == null ? "" : String.valueOf(value));
	}
	
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		return getViewComponent(value);
	}
	
}
