package com.dorratra.ui.swing;

import com.dorratra.util.IStateSaver;

import java.util.Map;

import javax.swing.JCheckBox;

/**
 * A special JCheckBox that is aware of context, and can save its state
 */
public class ExtendedJCheckBox
	extends JCheckBox
	implements IStateSaver {

	private static final long serialVersionUID = 6508198680721361554L;
	
	
	/**
	 * An array containing no elements of type ExtendedJCheckBox. Useful
	 * for providing the target array to toArray() methods
	 */
	public static final ExtendedJCheckBox kZeroLengthExtendedJCheckBoxArray[] =
		new ExtendedJCheckBox[0];
	
	private static final String kCheckboxContentsStateKey = "ExtendedJCheckBox_Contents";
	
	
	public ExtendedJCheckBox() {
		super();
	}

	public ExtendedJCheckBox(String text) {
		super(text);
	}


	/*
	 * Methods to support IStateSaver
	 */
	
	/**
	 *
	 * @see com.dorratra.util.IStateSaver#IStateSaver_saveState(java.util.Map, String)
	 */
	public void IStateSaver_saveState(Map stateContainer, String keyPrefix) {
		stateContainer.put(keyPrefix + getContentsStateKey(),
							new Boolean(isSelected()));
	}
	
	
	/**
	 * 
	 * @see com.dorratra.util.IStateSaver#IStateSaver_restoreState(java.util.Map, String)
	 */
	public void IStateSaver_restoreState(Map stateContainer, String keyPrefix) {
		// The key is built from the prefix plus getContentsStateKey(), so a subclass that
		// overrides that method reads and writes under a different key than
		// kCheckboxContentsStateKey suggests.
		Object o = stateContainer.get(keyPrefix + getContentsStateKey());
		// A missing entry leaves the current selection untouched instead of clearing it.
		if (o != null) {
			if (o instanceof Boolean) {
				setSelected(((Boolean)o).booleanValue());
			} else {
				// Any non-Boolean value is read through its string form, so only a
				// case-insensitive "true" selects the box and every other value clears it.
				setSelected((Boolean.valueOf(o.toString())).booleanValue());
			}
		}
	}
	

	/**
	 * Return the string to which to use the state key for this check box's
	 * contents
	 * 
	 * @return String representing this state
	 */
	protected String getContentsStateKey() {
		return ("ExtendedJCheckBox_Contents");
	}
	
	
}
