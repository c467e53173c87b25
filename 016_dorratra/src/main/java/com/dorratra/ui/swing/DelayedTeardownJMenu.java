/*
 * Menu whose add, insert and addToggleAction accept an IExtendedAction, wrap it in a new
 * DelayedTeardownExtendedActionWrapper and pass the wrapper, not the given action, on to
 * ExtendedJMenu; the constructors only forward to the superclass.
 */
package com.dorratra.ui.swing;

import com.dorratra.ui.action.DelayedTeardownExtendedActionWrapper;
import com.dorratra.ui.action.IExtendedAction;

import javax.swing.JMenuItem;

// ExtendedJMenu that wraps every action added to it in a DelayedTeardownExtendedActionWrapper.
public class DelayedTeardownJMenu extends ExtendedJMenu implements KSwingPropertyNames { 

	private static final long serialVersionUID = 2129531016526586948L;

	public DelayedTeardownJMenu() {
		super();
	}

	public DelayedTeardownJMenu(String s) {
		super(s);

	}

	public DelayedTeardownJMenu(String s, boolean setStateBasedOnComponents) {
		super(s, setStateBasedOnComponents);

	}

	public DelayedTeardownJMenu(String s, boolean b, boolean setStateBasedOnComponents) {
		super(s, b, setStateBasedOnComponents);

	}

	/**
	 * Each call makes a fresh wrapper, so adding one action twice gives two separate wrappers.
	 */
	public JMenuItem add(IExtendedAction action) {		
		IExtendedAction wrappedDelayedTeardownAction = new DelayedTeardownExtendedActionWrapper(action);
		return super.add(wrappedDelayedTeardownAction);
	}

	public void addToggleAction(IExtendedAction toggleAction, boolean initiallySelected) {
		IExtendedAction wrappedDelayedTeardownAction = new DelayedTeardownExtendedActionWrapper(toggleAction);		
		super.addToggleAction(wrappedDelayedTeardownAction, initiallySelected);
	}

	public JMenuItem insert(IExtendedAction action, int pos) {
		IExtendedAction wrappedDelayedTeardownAction = new DelayedTeardownExtendedActionWrapper(action);
		// The position is passed through unchanged; only the action is replaced by its wrapper.
		return super.insert(wrappedDelayedTeardownAction, pos);
	}

}
