/*
 * A one-way action whose trigger does nothing; the boolean constructor only sets the initial
 * enabled state.
 */
package com.dorratra.ui.action;

import java.awt.event.ActionEvent;

public class NullOneWayExtendedAction extends AOneWayExtendedAction {
	public NullOneWayExtendedAction() {
	}

	/**
	 * @param actionEnabled the initial enabled state
	 */
	public NullOneWayExtendedAction(boolean actionEnabled) {
		super.setEnabled(actionEnabled);
	}
	
	public NullOneWayExtendedAction(String name) {
		super(name);
	}
	
	public void doTriggerAction(ActionEvent actionEvent) {
		// pass
	}
        
	private static final long serialVersionUID = -1124886792067466811L;

}
