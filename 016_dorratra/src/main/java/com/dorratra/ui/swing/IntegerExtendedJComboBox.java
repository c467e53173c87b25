package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.WilyIntegerTextField;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;

public class IntegerExtendedJComboBox extends ExtendedJComboBox {

    /**
     * <code>serialVersionUID</code> The serial version UID of this object.
     */
    private static final long serialVersionUID = 1551886447512600L;

    private IntegerExtendedJComboBox.ExtendedComboBoxEditor fEditor;

    /**
     * This constructor always fails through the assertion; generic services are required.
     */
    private IntegerExtendedJComboBox() {

        Assertion.unimplemented("Must at least specify GenericServices");
    }

    public IntegerExtendedJComboBox(IGenericServices genericServices) {

        super(genericServices);
        init();
    }

    public IntegerExtendedJComboBox(IGenericServices genericServices, Vector items) {

        super(genericServices, items);
        init();
    }

    public IntegerExtendedJComboBox(IGenericServices genericServices, ComboBoxModel aModel) {

        super(genericServices, aModel);
        init();
    }

    public IntegerExtendedJComboBox(IGenericServices genericServices, Object items[]) {

        super(genericServices, items);
        init();
    }

    /**
     * Get the number of columns.
     */
    public int getColumns() {

        // These accessors use fEditor, so they only work after init() has run in one of the public
        // constructors.
        return fEditor.getColumns();
    }

    /**
     * Set the number of columns in the editor text field.
     */
    public void setColumns(int width) {

        fEditor.setColumns(width);
    }

    private void init() {

        // The editor is an integer text field, so typed values go through its validation instead
        // of plain text entry.
        fEditor = new IntegerExtendedJComboBox.ExtendedComboBoxEditor(getGenericServices());
        setEditor(fEditor);
    }

    private class ExtendedComboBoxEditor extends WilyIntegerTextField implements ComboBoxEditor {

        /**
         * <code>serialVersionUID</code> The serial version UID for this object.
         */
        private static final long serialVersionUID = -2496432001658305559L;

        /**
         * Private constructor.
         */
        private ExtendedComboBoxEditor(IGenericServices genericServices) {

            super(genericServices);
        }

        /**
         * Adds an ActionListener.
         * 
         * @param l
         *        the ActionListener to be added
         */
        public void addActionListener(ActionListener l) {

            super.addActionListener(l);
        }

        /**
         * Removes an ActionListener.
         * 
         * @param l
         *        the listener to be removed
         */
        public void removeActionListener(ActionListener l) {

            super.removeActionListener(l);
        }

        public Component getEditorComponent() {

            return this;
        }

        /**
         * The item is the raw text, not a parsed Integer.
         */
        public Object getItem() {

            return super.getText();
        }

        public void selectAll() {

            String text = super.getText();
            super.setSelectionStart(0);
            // Selects the whole text from 0 to its length.
            super.setSelectionEnd(text.length());
        }

        public void setItem(Object anObject) {

            // Items are shown as their string form, and null
            // clears the field.
            super.setText(anObject == null ? null : anObject.toString());
        }
    }

    /**
     * Delegates validation to the integer editor field.
     */
    public void IValidatable_validate(int constants) throws ValidationException {

        fEditor.IValidatable_validate(constants);
    }
}
