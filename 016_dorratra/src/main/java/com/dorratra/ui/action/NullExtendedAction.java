/*
 * A two-way action whose trigger and undo do nothing, for places that need an undoable action
 * without any real work.
 */
package com.dorratra.ui.action;

import java.awt.event.ActionEvent;

public class NullExtendedAction extends ATwoWayExtendedAction {
	public NullExtendedAction() {
	}

	public NullExtendedAction(boolean actionEnabled) {
        // the argument is ignored; the action is disabled
		super.setEnabled(false);
	}
	
	
	public NullExtendedAction(String name) {
		super(name);
	}

	public void doTriggerAction(ActionEvent actionEvent) {
		// pass
	}

	public void doUndoAction() {
		// pass
	}
        
        private static final long serialVersionUID = -8972704111331076971L;

}
