package com.dorratra.ui.action;

import com.dorratra.wilyassert.Assertion;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * 
 * A destructive action implementor of IExtendedAction class.
 * ADestructiveExtendedAction is an abstract extension of AExtendedAction
 * specifically for destructive actions, such as a simple delete button
 * or a quit button.  This will act as an parent class for all
 * destructive action classes.
 * 
 */
public abstract class ADestructiveExtendedAction<C,P> extends AExtendedAction<C,P>
									  			 implements  IExtendedAction<C,P>
{
    /**
     * no args constructor.
     */
    public ADestructiveExtendedAction()
    {
        super(kDestructiveExtendedAction);
    }

    /**
     * @param name String name of this action.
     */
    public ADestructiveExtendedAction(String name)
    {
        super(name, kDestructiveExtendedAction);
    }


    /**
     * @param name String name of this action.
     * @param icon Icon small icon for this action.
     */
    public ADestructiveExtendedAction(String name, Icon icon)
    {
        super(name, icon, kDestructiveExtendedAction);
    }

    /**
     * performs action operation upon being triggered through the
     * IExtendedAction interface.  This method does not update
     * the triggered history of this action and should only
     * be called through the IExtendedAction interface triggerAction
     * method.
     *
     * @param actionEvent ActionEvent (probably not used) contextual information.
     */
    protected abstract void doTriggerAction(ActionEvent actionEvent)
        throws ExtendedActionException;

    /**
     * Destructive actions can not be undone.
     */
    protected void doUndoAction() throws ExtendedActionException
    {
        // Asserts unconditionally, since destructive actions cannot be undone.
        Assertion.unimplemented("undoAction should not be called on a non-undoable action");
    }

    /**
     * Destructive actions can not be redone.
     */
    protected void doRedoAction() throws ExtendedActionException
    {
        Assertion.unimplemented("redoAction should not be called on a non-undoable action");
    }

}
