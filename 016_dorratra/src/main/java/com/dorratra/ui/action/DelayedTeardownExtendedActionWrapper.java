/*
 * Wraps an action so that a teardown requested while the wrapped action is triggering is held back
 * and run once the trigger ends, even if the trigger throws. The two flags are read and written
 * only inside synchronized(this), while the wrapped trigger and teardown calls run outside the
 * lock.
 */
package com.dorratra.ui.action;

import java.awt.event.ActionEvent;

public final class DelayedTeardownExtendedActionWrapper extends AExtendedActionWrapper {

	private static final long serialVersionUID = -256623248707408150L;
	
	private boolean fIsTriggering = false;
	private boolean fShouldTearDown = false;

    public DelayedTeardownExtendedActionWrapper(IExtendedAction action) {
        super(action);
    }

    @Override
    public void doTriggerAction(ActionEvent actionEvent)
            throws ExtendedActionException {
    	try {
    		synchronized (this) {
    			fIsTriggering = true;
    		}
    		super.doTriggerAction(actionEvent);
    	} finally {
			boolean tearDownNow = false;
			synchronized (this) {
				fIsTriggering = false;
				tearDownNow = fShouldTearDown;
			}
			if (tearDownNow) {
				super.IExtendedAction_tearDown();
			}
    	}
    }
    
    @Override
    public void doTearDown() {
		boolean tearDownNow = false;
    	synchronized (this) {
    		if (fIsTriggering) {
    			fShouldTearDown = true;	
    		} else {
    			tearDownNow = true;
    		}
    	}
		if (tearDownNow) {
			super.doTearDown();
		}
    }
}
