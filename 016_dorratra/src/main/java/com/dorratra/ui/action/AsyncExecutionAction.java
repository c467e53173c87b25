package com.dorratra.ui.action;

import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.concurrent.Executor;

/**
 * Triggers an action asynchronously by offloading it to an {@link Executor}.
 * Unexpected results regarding the command's transaction behavior from the user
 * standpoint may occur if undoing/redoing occurs while the action is still
 * recording to the macro, etc.
 * 
 * In addition, special notes on undo/redo: The proxied action IS responsible
 * for trapping and handling any exceptions capable of leaving the action in an
 * invalid state as this reference is the only one kept to a proxied action.
 * When under asynchronous effect with an actual execution deferred until much
 * later, any state expectation of this action may not be realized until much
 * later, and these expectations are made by the proxied action.
 * 
 */
public class AsyncExecutionAction extends AOneWayExtendedAction {

    private static final long serialVersionUID = -141225686900542104L;

    private IExtendedAction fAction;

    private Executor fExecutor;

    public AsyncExecutionAction(String name, Executor executor,
            IExtendedAction action) {
        super(name);
        fExecutor = executor;
        fAction = action;
    }

    public AsyncExecutionAction(Executor executor, IExtendedAction action) {
        // Name and icon are copied from the proxied action once, at construction; later changes to
        // them are not followed.
        super(action.IExtendedAction_getName(), action.IExtendedAction_getIcon());
        fExecutor = executor;
        fAction = action;
    }

    @Override
    protected void doTriggerAction(final ActionEvent actionEvent)
            throws ExtendedActionException {
        // A thread-safe Vector because an executor may add to it from another thread; it is read
        // only right after execute returns.
        final Vector<ExtendedActionException> exceptions = new Vector<ExtendedActionException>();
        fExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fAction.IExtendedAction_triggerAction(actionEvent);
                } catch (ExtendedActionException e) {
                    // only seen below if the executor ran the action inline
                    exceptions.add(e);
                }
            }
        });
        // Only an executor that runs the task inline has filled the list by now; with a truly
        // asynchronous executor, failures are never rethrown to the caller.
        if (exceptions.size() > 0)
            throw exceptions.get(0);
    }
}
