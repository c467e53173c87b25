package com.dorratra.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/*
 * A one way action implementor of IExtendedAction class.
 * AOneWayExtendedAction is an abstract extension of AExtendedAction
 * specifically for one way actions, such as a simple command "open" button.
 * This will act as an parent class for all one way action classes.
 * 
 */
public abstract class AOneWayExtendedAction<C,P>
         			extends  AExtendedAction<C,P>
					implements  IExtendedAction<C,P>
{
    /**
     * @see AExtendedAction#AExtendedAction
     */
    public AOneWayExtendedAction()
    {
        super(kOneWayExtendedAction);
    }

    /**
     * @see AExtendedAction#AExtendedAction
     */
    public AOneWayExtendedAction(String name)
    {
        super(name, kOneWayExtendedAction);
    }


    /**
     * @see AExtendedAction#AExtendedAction
     */
    public AOneWayExtendedAction(String name, Icon icon)
    {
        super(name, icon, kOneWayExtendedAction);
    }


    /**
     * performs action operation upon being triggered through the
     * IExtendedAction interface.  This method does not update
     * the triggered history of this extendedAction
     * and should only be called through the IExtendedAction
     * interface triggerAction method.
     *
     * @param actionEvent ActionEvent (probably not used) contextual information.
     */
    protected abstract void doTriggerAction(ActionEvent actionEvent)
        throws ExtendedActionException;

    /**
     * undo with this action.  This Action is a one way action,
     * so it can not be undone.
     */
    protected final void doUndoAction() {}

    /**
     * redo with this action. This Action is a one way action,
     * so it can't be repeated after an undo.
     */
    protected final void doRedoAction() throws ExtendedActionException{}

}
