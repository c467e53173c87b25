/*
 * Wraps an action so that each trigger that is not cancelled records a clone of the wrapped action
 * on an ExtendedActionMonitor, which needs a non-null monitor. A failure is rethrown as a copy of
 * the exception made against this wrapper.
 */
package com.dorratra.ui.action;

import com.dorratra.wilyassert.Assertion;

import java.awt.event.ActionEvent;

public class MonitoredExtendedActionWrapper
        extends AExtendedActionWrapper {
    public MonitoredExtendedActionWrapper(IExtendedAction wrappedAction, ExtendedActionMonitor actionMonitor) {
        super(wrappedAction);
        Assertion.wilyAssert(actionMonitor != null);
        fActionMonitor = actionMonitor;
    }

    protected void doTriggerAction(ActionEvent actionEvent) throws ExtendedActionException {
        IExtendedAction action = getWrappedExtendedAction();

        try {
            action.IExtendedAction_triggerAction(actionEvent);

            if (!action.IExtendedAction_wasCancelled()) {
                try {
                    IExtendedAction clonedAction =
                            (IExtendedAction) action.clone();

                    // A clone is stored because the wrapped action is triggered again later; a
                    // MultiplexedExtendedAction clone, for example, keeps its own list of
                    // triggered components.
                    fActionMonitor.addExtendedAction(clonedAction);
                } catch (CloneNotSupportedException e) {
                    Assertion.wilyAssert(false, "Action could not be cloned for unkown reason: " + action);
                }
            }
        } catch (ExtendedActionException e) {
            throw e.clone(this);
        }
    }

    private ExtendedActionMonitor fActionMonitor;
    private static final long serialVersionUID = 3699068456325247725L;
}
