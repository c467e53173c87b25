/*
 * Keeps undo and redo history for extended actions and exposes it as two Swing Actions whose
 * enabled state and label follow the stacks. addExtendedAction pushes undoable actions and clears
 * the redo history, or wipes both stacks for a destructive action. The UndoAction and RedoAction
 * inner classes call undo and redo, which move one action between the stacks. After each change,
 * updateActionStates rebuilds the labels, for example "Undo" plus a space plus the top action's
 * NAME. An action dropped from history by trimming or clearing has IExtendedAction_tearDown called
 * on it.
 */
package com.dorratra.ui.action;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.util.text.IStringLocalizer;

import java.awt.event.ActionEvent;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ExtendedActionMonitor implements KCoreCommonStringsKeys {
    /**
     * At most 80 undoable actions are kept; the 81st push tears down and removes the oldest one.
     */
    private static final int kMaxUndoStackSize = 80;

    private Stack fUndoStack = new Stack();
    private Stack fRedoStack = new Stack();
    private Action fUndoAction;
    private Action fRedoAction;
    private String fUndoActionName;
    private String fRedoActionName;

    public ExtendedActionMonitor(IStringLocalizer stringLocalizer) {
        fUndoActionName = stringLocalizer.
                IStringLocalizer_getLocalizedString("Undo");
        fRedoActionName = stringLocalizer.
                IStringLocalizer_getLocalizedString("Redo");
        fUndoAction = new UndoAction(fUndoActionName);
        fRedoAction = new RedoAction(fRedoActionName);
        // With both stacks empty, both Actions start disabled and are labelled "Undo " and "Redo
        // ", each with a trailing space.
        updateActionStates();
    }

    public synchronized void addExtendedAction(IExtendedAction action) {
        // This check runs only when assertions are enabled; with assertions off, a cancelled
        // action is still recorded.
        assert (action == null || ! action.IExtendedAction_wasCancelled() ) : "Cancelled actions should not be added to an action monitor"; //$NON-NLS-1$
        if (action != null) {
            switch (action.IExtendedAction_getActionType()) {
            // Both types are undoable: pushing one clears redo history, as is usual for a new
            // edit.
            case IExtendedAction.kTwoWayExtendedAction:
            case IExtendedAction.kUndoableEditExtendedAction:
                fUndoStack.push(action);
                clearRedoStack();
                trimStackIfNecessary();
                updateActionStates();
                break;
            // A destructive action invalidates all history, so both stacks are torn down and
            // emptied; other types leave them unchanged.
            case IExtendedAction.kDestructiveExtendedAction:
                clearUndoStack();
                clearRedoStack();
                updateActionStates();
                break;
            }
        }
    }

    public Action getUndoAction() {
        return fUndoAction;
    }

    public Action getRedoAction() {
        return fRedoAction;
    }

    protected synchronized void undo() {
        // When the undo fails, the popped action goes to neither stack and the rest of the undo
        // history is torn down, while the redo stack is kept.
        IExtendedAction action = (IExtendedAction)fUndoStack.pop();
        try {
            action.IExtendedAction_undoAction();
            fRedoStack.push(action);
        } catch (ExtendedActionException e) {
            // Assume serious problem.  purge the undo stack.
            clearUndoStack();
        } catch (EmptyStackException e) {
            // Assume serious problem.
            assert(false) : "tried to undo on an empty stack"; //$NON-NLS-1$
        } finally {
            updateActionStates();
        }
    }

    /**
     * Package-private peeks that return null instead of throwing when the stack is empty.
     */
    IExtendedAction peekNextUndo() {
        return fUndoStack.empty() ? null : (IExtendedAction)fUndoStack.peek();
    }

    IExtendedAction peekNextRedo() {
        return fRedoStack.empty() ? null : (IExtendedAction)fRedoStack.peek();
    }

    protected synchronized void redo() {
        IExtendedAction action = (IExtendedAction)fRedoStack.pop();

        try {
            action.IExtendedAction_redoAction();
            // When the redo fails, the action is dropped and the remaining redo history is
            // cleared, while the undo stack is kept.
            fUndoStack.push(action);
        } catch (ExtendedActionException e) {
            // Assume serious problem.  Purge the redo stack.
            clearRedoStack();
        } catch (EmptyStackException e) {
            // Assume serious problem.
            assert(false) : "tried to redo on an empty stack"; //$NON-NLS-1$
        } finally {
            updateActionStates();
        }
    }

    /**
     * Called after a single push, so removing one element is enough to get back within the limit.
     */
    protected void trimStackIfNecessary() {
        if (fUndoStack.size() > kMaxUndoStackSize) {
            // Element 0 is the bottom of the Stack, which holds the oldest action.
            IExtendedAction action = (IExtendedAction)fUndoStack.elementAt(0);
            action.IExtendedAction_tearDown();
            fUndoStack.removeElementAt(0);
        }
        assert fUndoStack.size() < (kMaxUndoStackSize + 1);
    }

    private void clearUndoStack() {
        clearStack(fUndoStack);
    }

    private void clearRedoStack() {
        clearStack(fRedoStack);
    }

    /**
     * Every action is torn down before the stack is emptied, so each one dropped by clearing gets
     * its teardown.
     */
    private void clearStack(Stack stack) {

        Enumeration e = stack.elements();
        IExtendedAction action;
        while(e.hasMoreElements()) {
            action = (IExtendedAction)e.nextElement();
            action.IExtendedAction_tearDown();
        }

        stack.removeAllElements();
    }

    /**
     * Tears down every action left in both stacks, but it does not call updateActionStates, so the
     * two Actions keep their last labels and enabled state.
     */
    public void tearDownActionMonitor() {
        clearUndoStack();
        clearRedoStack();
    }

    protected synchronized void updateActionStates() {
        fUndoAction.setEnabled(fUndoStack.size() != 0);
        fRedoAction.setEnabled(fRedoStack.size() != 0);

        fUndoAction.putValue(Action.NAME,
                fUndoActionName +  " " + getNextUndoActionName()); //$NON-NLS-1$
        fRedoAction.putValue(Action.NAME,
                fRedoActionName + " " + getNextRedoActionName()); //$NON-NLS-1$
    }

    /**
     * Casts the top entry to javax.swing.Action to read its NAME, so recorded actions must also be
     * Actions or this throws ClassCastException; a missing NAME gives an empty string.
     */
    public String getNextUndoActionName() {
        Action nextUndoAction = null;
        String undoActionName = null;

        if (fUndoStack.size() != 0)  {
            nextUndoAction = (Action)fUndoStack.peek();
            undoActionName = (String)nextUndoAction.getValue(Action.NAME);
        }

        if (undoActionName == null) undoActionName = ""; //$NON-NLS-1$

        return undoActionName;
    }

    public String getNextRedoActionName() {
        Action nextRedoAction = null;
        String redoActionName = null;

        if (fRedoStack.size() != 0)  {
            nextRedoAction = (Action)fRedoStack.peek();
            redoActionName = (String)nextRedoAction.getValue(Action.NAME);
        }

        if (redoActionName == null) redoActionName = ""; //$NON-NLS-1$

        return redoActionName;
    }

    /**
     * An inner class so that it can call the monitor's synchronized undo(); its enabled state and
     * label are set by updateActionStates.
     */
    private class UndoAction extends AbstractAction {

		private static final long serialVersionUID = -5811781410303428552L;

		public UndoAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent actionEvent) {
            undo();
        }

    }

    private class RedoAction extends AbstractAction {

		private static final long serialVersionUID = -424215944586586912L;

		public RedoAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent actionEvent) {
            redo();
        }

    }

}
