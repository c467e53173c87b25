package com.dorratra.ui.action;

import com.dorratra.util.text.SimpleLocalizableMessage;
import com.dorratra.wilyassert.Assertion;

import java.awt.event.ActionEvent;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * This class wraps an UndoableEdit object in an IExtendedAction. Since the
 * wrapped UndoableEdit is required, the no arg constructor of the class
 * asserts it is unimplemented.
 */
public class UndoableEditExtendedAction extends AExtendedAction {

    private static final long serialVersionUID = -6207366331018766575L;
    private UndoableEdit fUndoableEdit;

    /**
     * An UndoableEdit is required; the no-argument constructor only asserts.
     */
    private UndoableEditExtendedAction() {
        super(kUndoableEditExtendedAction);
        Assertion.unimplemented("must specify an UndoableEdit");
    }

    public UndoableEditExtendedAction(UndoableEdit undoableEdit) {
        // The action takes the edit's presentation name and its own action type, which
        // TextEditActionBroker checks before merging.
        super(undoableEdit.getPresentationName(),
                kUndoableEditExtendedAction);
        initialize(undoableEdit);
    }

    private void initialize(UndoableEdit undoableEdit) {
        setIsConsumer(false);
        setIsProducer(false);
        // The wrapped edit has already been applied when this object is built, so it is marked
        // triggered and is ready to undo.
        setTriggered(true);
        fUndoableEdit = undoableEdit;
    }

    /**
     * doTriggerAction must be implemented but this action neither consumes nor
     * produces anything and is already marked as triggered when constructed,
     * so it should never be called.
     * 
     * @see com.dorratra.ui.action.AExtendedAction#doTriggerAction(java.awt.event.ActionEvent)
     */
    protected void doTriggerAction(ActionEvent actionEvent)
            throws ExtendedActionException {
        Assertion.unimplemented("doTriggerAction should never be called");
    }

    protected void doUndoAction() throws ExtendedActionException {
        try {
            fUndoableEdit.undo();
        }
        catch (CannotUndoException e) {
            // A Swing undo failure is rethrown as an ExtendedActionException carrying a
            // localizable message key.
            throw new ExtendedActionException(this, e, e.getMessage(),
                    new SimpleLocalizableMessage("Undoable_Edit_Undo_Error_Key"));
        }
    }

    protected void doRedoAction() throws ExtendedActionException {
        try {
            fUndoableEdit.redo();
        }
        catch (CannotRedoException e) {
            throw new ExtendedActionException(this, e, e.getMessage(),
                    new SimpleLocalizableMessage("Undoable_Edit_Redo_Error_Key"));
        }
    }

    protected void checkCanUndo() {
        // When Java assertions are enabled, the wrapped edit's own state is checked before the
        // inherited checks run.
        assert (fUndoableEdit.canUndo());
        super.checkCanUndo();
    }

    protected void checkCanRedo() {
        assert (fUndoableEdit.canRedo());
        super.checkCanRedo();
    }

    /**
     * Tries the current edit's addEdit first; if that refuses, asks the new edit to replace the
     * current one, and on success the new edit becomes the wrapped edit.
     */
    boolean mergeUndoableEdit(UndoableEdit undoableEditToMerge) {
        boolean editMerged = fUndoableEdit.addEdit(undoableEditToMerge);
        if (!editMerged) {
            if (undoableEditToMerge.replaceEdit(fUndoableEdit)) {
                fUndoableEdit = undoableEditToMerge;
                editMerged = true;
            }
        }
        return editMerged;
    }
}
