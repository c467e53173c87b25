package com.dorratra.ui.action;

import javax.swing.Icon;

/**
 * MutableExtendedActionWrapper allows you to hand out an IExtendedAction which contains
 * a mutable wrapped IExtendedAction.  This allows you to hand out "permanent" AExtendedActions
 * to interested parties while specializing specific AExtendedAction instances from them.
 */
public class MutableExtendedActionWrapper extends AExtendedActionWrapper {

	/**
	 * Starts with no wrapped action; setExtendedAction can swap the target later while callers
	 * keep this wrapper.
	 */
	public MutableExtendedActionWrapper() {
		super();
		setExtendedAction(null);
	}
	
	public MutableExtendedActionWrapper(String name) {
		super(name);
		setExtendedAction(null);
	}
	
	public MutableExtendedActionWrapper(String name, Icon icon) {
		super(name, icon);
		setExtendedAction(null);
	}
	
	public void setExtendedAction(IExtendedAction extendedAction) {
		setWrappedExtendedAction(extendedAction);
	}
	
	public IExtendedAction getExtendedAction() {
		return getWrappedExtendedAction();
	}
	
	/**
	 * Exposes the parent's teardown of the current wrapped action.
	 */
	public void tearDownWrappedExtendedAction() {
		super.tearDownWrappedExtendedAction();
	}
}
