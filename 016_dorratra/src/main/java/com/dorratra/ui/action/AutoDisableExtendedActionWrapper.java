/*
 * Wraps another extended action and disables it whenever its trigger, redo or undo fails with an
 * ExtendedActionException, then rethrows that same exception. Callers still see the failure; the
 * wrapper only adds the side effect of switching the wrapped action off.
 */
package com.dorratra.ui.action;

import java.awt.event.ActionEvent;

public class AutoDisableExtendedActionWrapper extends AExtendedActionWrapper {

    private static final long serialVersionUID = 4768923733314889292L;

    public AutoDisableExtendedActionWrapper(IExtendedAction action) {
        super(action);
    }

    @Override
    public void doTriggerAction(final ActionEvent actionEvent)
            throws ExtendedActionException {
        try {
            // Only ExtendedActionException leads to disabling; unchecked exceptions pass straight
            // through and leave the enabled state untouched.
            super.doTriggerAction(actionEvent);
        } catch (ExtendedActionException ae) {
            // disable the wrapped action on any failure
            getWrappedExtendedAction().setEnabled(false);
            throw ae;
        }
    }

    @Override
    public void doRedoAction() throws ExtendedActionException {
        try {
            super.doRedoAction();
        } catch (ExtendedActionException ae) {
            // disable the wrapped action on any failure
            getWrappedExtendedAction().setEnabled(false);
            throw ae;
        }
    }

    @Override
    public void doUndoAction() throws ExtendedActionException {
        try {
            super.doUndoAction();
        } catch (ExtendedActionException ae) {
            // disable the wrapped action on any failure
            getWrappedExtendedAction().setEnabled(false);
            throw ae;
        }
    }
}
