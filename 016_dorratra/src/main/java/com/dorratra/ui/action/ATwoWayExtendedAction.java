package com.dorratra.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * To create a two-way action, you must extend this.
 * 
 * @param <C>
 *            consumable: object to be passed to the action
 * @param <P>
 *            product: product of the action, the return value
 */
public abstract class ATwoWayExtendedAction<C, P> extends
        AExtendedAction<C, P> implements IExtendedAction<C, P> {

    /**
     * Creates an undoable ExtendedAction.
     */
    public ATwoWayExtendedAction() {
        super(kTwoWayExtendedAction); // undoable action type
    }

    /**
     * Creates an undoable ExtendedAction.
     * 
     * @param name
     *            action name
     */
    public ATwoWayExtendedAction(String name) {
        super(name, kTwoWayExtendedAction); // undoable action type
    }

    /**
     * Creates an undoable ExtendedAction.
     * 
     * @param name
     *            action name
     * @param icon
     *            action icon
     */
    public ATwoWayExtendedAction(String name, Icon icon) {
        super(name, icon, kTwoWayExtendedAction); // undoable action type
    }

    /**
     * {@inheritDoc}
     */
    @Override
    abstract protected void doTriggerAction(final ActionEvent actionEvent)
            throws ExtendedActionException;

    /**
     * Reverts the effect of the last trigger.
     * 
     * @throws ExtendedActionException
     */
    @Override
    abstract protected void doUndoAction() throws ExtendedActionException;

    /**
     * Reruns the action via {@link #doTriggerAction}. Subclasses may override
     * and provide a different implementation.
     * 
     * @throws ExtendedActionException
     *             most commonly when the action cannot be complete.
     */
    @Override
    protected void doRedoAction() throws ExtendedActionException {
        // Redo passes a null event, so a subclass that relies on the default redo must cope with a
        // null ActionEvent in doTriggerAction.
        doTriggerAction(null);
    }

}
