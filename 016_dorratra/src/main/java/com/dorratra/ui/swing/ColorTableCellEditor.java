package com.dorratra.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** TableCellEditor adapter for Color to support option to choose from
 * a Color picker dialog for the underlying Color values represented
 * by various rows in a table
 */
public class ColorTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    private static final long serialVersionUID = -1252819592355200982L;
    /**
     * Action command set on the editor button; a click opens the colour dialog.
     */
    protected final static String EDIT = "edit";
    private final JButton fComponent; 
    private Color fColor;
    

    public ColorTableCellEditor() {
        fComponent = new JButton();
        fComponent.setActionCommand(EDIT);
        fComponent.setBorderPainted(false);
        fComponent.addActionListener(this);
    }
    
    /** Returns the component used by this editor; available to subclasses */
    protected Component getComponent() { return fComponent; }  
    
    public void actionPerformed(ActionEvent arg0) {
        new JColorChooser();
        // A null result means the dialog was cancelled, so the colour already held is kept.
        final Color color = JColorChooser.showDialog(getComponent(), "Choose Color", fColor);
        if (color != null) {
            fColor = color;
            getComponent().setBackground(fColor);
        }
    }

    public Object getCellEditorValue() {
        return fColor;
    }

    /**
     * Loads the cell value into the editor before the button is shown.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        setValue(value);
        return fComponent;
    }

    /**
     * Set the color edited by this editor if the specified value is a Color.
     * @param value the value to be set.
     */
    private void setValue(Object value) {
        // A value that is not a Color, null included, leaves the previous colour in place.
        if (value instanceof Color) {
            fColor = (Color)value;
            fComponent.setBackground(fColor == null?Color.WHITE:fColor);
        }
    }

}
