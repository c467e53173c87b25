package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.WilyTextField;
import com.dorratra.util.validate.ValidationException;
import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A JComboBox implementation whose editor is a WilyTextField, so that
 * it is capable of being validated.
 */
public class ExtendedJComboBox
	extends JComboBox {		

	private static final long serialVersionUID = 5039797140050730195L;
	
	private IGenericServices fGenericServices;
	
	private ExtendedComboBoxEditor fEditor;
	
	/**
	 * Holds the item most recently deselected, as filled in by ItemChangeListener; null until the
	 * first deselection.
	 */
	private Object fPreviousItem;
	
	private class ItemChangeListener
		implements ItemListener {
		public void itemStateChanged(ItemEvent evt) {
			// Only DESELECTED events are kept, so this field always names the item that was left,
			// never the one just chosen.
			if (evt.getStateChange() == ItemEvent.DESELECTED) {
				fPreviousItem = evt.getItem();
			}
		}
	}
	
	/**
	 * You cannot use this constructor - you cannot create an
	 * ExtendedJComboBox without specifying a GenericServices (to
	 * enable the ExtendedJComboBox to interact with UI feedback)
	 */
	@SuppressWarnings("unused")
	protected ExtendedJComboBox() {
		super();
		Assertion.unimplemented("Must at least specify GenericServices");	// $codepro.audit.disable unimplementedMethod
	}
	
	/**
	 * Create a new ExtendedJComboBox without a preselected list.
	 *
	 * @param genericServices associated GenericServices (WilyUIUtilities will
	 * return IGenericServices objects when tableClient objects are queried
	 * for them)
	 */
	public ExtendedJComboBox(IGenericServices genericServices) {
		super();
		init(genericServices);
	}

	/**
	 * @param genericServices associated GenericServices (WilyUIUtilities will
	 * return IGenericServices objects when tableClient objects are queried
	 * for them)
	 * @param items
	 */
	public ExtendedJComboBox(
		IGenericServices genericServices,
		Vector items) {
		super(items);
		init(genericServices);
	}

	/**
	 * @param genericServices associated GenericServices (WilyUIUtilities will
	 * return IGenericServices objects when tableClient objects are queried
	 * for them)
	 * @param aModel
	 */
	public ExtendedJComboBox(
		IGenericServices genericServices,
		ComboBoxModel aModel) {
		super(aModel);
		init(genericServices);
	}

	/**
	 * @param genericServices associated GenericServices (WilyUIUtilities will
	 * return IGenericServices objects when tableClient objects are queried
	 * for them)
	 * @param items
	 */
	public ExtendedJComboBox(
		IGenericServices genericServices,
		Object[] items) {
		super(items);
		init(genericServices);
	}
	
	/**
	 * Every public constructor runs this after super(), so fEditor is set before setColumns,
	 * getColumns or IValidatable_validate can use it.
	 */
	private void init(IGenericServices genericServices) {
		fGenericServices = genericServices;
		// The editor is built from the same services this box holds, so validation feedback goes
		// through them.
		fEditor = new ExtendedComboBoxEditor(getGenericServices());
		setEditor(fEditor);
		// The listener is added after setEditor, so the recorded previous item starts from later
		// selection changes only.
		addItemListener(new ItemChangeListener());
	}
	
	/**
	 * Return the GenericServices to which this JComboBox is tied
	 * 
	 * @return IGenericServices implementor
	 */
	protected IGenericServices getGenericServices() {
		return (fGenericServices);
	}

	// $codepro.audit.disable overriddenMethodCalls
	/**
	 *
	 * @see ExtendedJComboBox.ExtendedComboBoxEditor#setColumns(int)
	 */
	public void setColumns(int columns) {
		fEditor.setColumns(columns);
	}
	
	/**
	 * 
	 * @see ExtendedJComboBox.ExtendedComboBoxEditor#getColumns()
	 */
	public int getColumns() {
		return (fEditor.getColumns());
	}
		
	/**
	 * Record the previous selection. This is overwritten on unselect -
	 * if you want to actually register a previous selection that
	 * you can reselect, it must be registered after receiving the
	 * unselect event (by connecting another itemlistener).
	 *
	 * @param previousSelection
	 */
	public void setPreviousSelection(Object previousSelection) {
		// A later deselection overwrites this value, so a caller that wants it kept must set it
		// after the DESELECTED event arrives.
		fPreviousItem = previousSelection;
	}
	
	/**
	 * Set the index of the selected item to the one associated
	 * with the immediately previous selection (null resets to
	 * 0)
	 *
	 */
	public void setPreviouslySelectedIndex() {
		setPreviouslySelectedItem();
	}
	
	public void setPreviouslySelectedItem() {
		// With no previous item recorded, the first entry is chosen; on an empty model
		// setSelectedIndex(0) is out of range.
		if (fPreviousItem != null) {
			setSelectedItem(fPreviousItem);
		} else {
			setSelectedIndex(0);
		}
	}


	/*
	 * IValidatable support
	 * 
	 * @see com.dorratra.util.validate.IValidatable#IValidatable_validate(int)
	 */
	public void IValidatable_validate(int validationCommand)
		throws ValidationException {
		fEditor.IValidatable_validate(validationCommand);
	}
	
	class ExtendedComboBoxEditor
		extends WilyTextField
		implements ComboBoxEditor {
			
		private static final long serialVersionUID = -6080559607636960037L;
	
		public ExtendedComboBoxEditor(IGenericServices genericServices) {
			super(genericServices);
		}
	
		/* 
		 * @see javax.swing.ComboBoxEditor#addActionListener(java.awt.event.ActionListener)
		 */
		public void addActionListener(ActionListener anEventListener) {
			super.addActionListener(anEventListener);
		}
	
		/* 
		 * @see javax.swing.ComboBoxEditor#removeActionListener(java.awt.event.ActionListener)
		 */
		public void removeActionListener(ActionListener anEventListener) {
			super.removeActionListener(anEventListener);
		}
		/*
		 * @see javax.swing.ComboBoxEditor#getEditorComponent()
		 */
		public Component getEditorComponent() {
			return this;
		}
		/*
		 * @see javax.swing.ComboBoxEditor#getItem()
		 */
		public Object getItem() {
			// The editor reports its plain text as the item, so an edited value comes back as a
			// String and not as the model object.
			return super.getText();
		}
		
		/*
		 * @see javax.swing.ComboBoxEditor#selectAll() 
		 */
		public void selectAll() {
			String text = super.getText();
			super.setSelectionStart(0);
			// Selects from 0 to the text length, so the whole current text is highlighted.
			super.setSelectionEnd(text.length());
		}
		/*
		 * @see javax.swing.ComboBoxEditor#setItem(java.lang.Object)
		 */
		public void setItem(Object anObject) {
			// Items are shown as their string form, and null clears the field.
			super.setText(anObject == null ? null : anObject.toString());
		}
		
	}	
}
