package com.dorratra.ui.action;

import com.dorratra.properties.KCoreCommonStringsKeys;
import com.dorratra.ui.IGenericServices;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoableEdit;

/**
 * TextEditActionBroker monitors edits to {@link javax.swing.text.JTextComponent}s using
 * {@link javax.swing.undo.UndoableEdit}s and repackages the UndoableEdits in
 * instances of UndoableEditExtendedAction, which in turn are wrapped in
 * ErrorReportingExtendedActionWrappers. The latter wrapping is done so that, in
 * case of error, undo and redo information can be presented.
 * <p>
 * A new undoable edit is first offered for merging into the next undo action if
 * that action wraps an UndoableEditExtendedAction; only if it cannot be merged
 * is a new wrapped action added to the ExtendedActionMonitor.
 */

public class TextEditActionBroker implements KCoreCommonStringsKeys {

    private IGenericServices fGenericServices;

    private IStringLocalizer fStringLocalizer;

    private ExtendedActionMonitor fExtendedActionMonitor;

    private UndoableEditListener fUndoableEditListener;

    /**
     * Construction without services is blocked, because every edit needs an ExtendedActionMonitor
     * to record into.
     */
    private TextEditActionBroker() {
        Assertion.unimplemented("must specify generic services and an ExtendedActionMonitor");
    }

    public TextEditActionBroker(IGenericServices genericServices) {
        // The monitor is taken from the services, so edits land in the shared undo history.
        initialize(genericServices, genericServices
                .IGenericServices_getExtendedActionMonitor());
    }

    public TextEditActionBroker(IGenericServices genericServices,
            ExtendedActionMonitor extendedActionMonitor) {
        initialize(genericServices, extendedActionMonitor);
    }

    private void initialize(IGenericServices genericServices,
            ExtendedActionMonitor extendedActionMonitor) {
        fGenericServices = genericServices;
        fStringLocalizer = fGenericServices.IGenericServices_getStringLocalizer();
        fExtendedActionMonitor = extendedActionMonitor;
        // One listener is shared by every monitored component, which lets unmonitorTextComponent
        // remove the same instance that was added.
        fUndoableEditListener = new InstanceUndoableEditListener();
    }

    private ExtendedActionMonitor getExtendedActionMonitor() {
        return fExtendedActionMonitor;
    }

    public void monitorTextComponent(JTextComponent textComponent) {
        // The listener is attached to the current Document; if the component later gets a new
        // document, edits to it are not seen.
        textComponent.getDocument().addUndoableEditListener(
                fUndoableEditListener);
    }

    public void unmonitorTextComponent(JTextComponent textComponent) {
        textComponent.getDocument().removeUndoableEditListener(
                fUndoableEditListener);
    }

    private void processUndoableEdit(UndoableEdit undoableEdit) {
        IExtendedAction nextUndoAction = getExtendedActionMonitor()
                .peekNextUndo();

        IExtendedAction wrappedExtendedAction = null;
        // Only the top of the undo stack is considered for merging, and only when it is an
        // ErrorReportingExtendedActionWrapper.
        if (nextUndoAction instanceof ErrorReportingExtendedActionWrapper) {
            wrappedExtendedAction = ((ErrorReportingExtendedActionWrapper) nextUndoAction)
                    .getWrappedExtendedAction();
        }
        // kUndoableEditExtendedAction is the type UndoableEditExtendedAction passes to its
        // superclass, which makes the cast safe; the merge call is evaluated last and only when both
        // earlier checks pass.
        if ((wrappedExtendedAction != null)
                && (wrappedExtendedAction.IExtendedAction_getActionType() == IExtendedAction.kUndoableEditExtendedAction)
                && (((UndoableEditExtendedAction) wrappedExtendedAction)
                        .mergeUndoableEdit(undoableEdit))) {
            // do nothing, edit has been merged
        }
        else {
            UndoableEditExtendedAction newAction = new UndoableEditExtendedAction(
                    undoableEdit);
            ErrorReportingExtendedActionWrapper errorReportingExtendedActionWrapper = new ErrorReportingExtendedActionWrapper(
                    fGenericServices, null, newAction);
            // The edit has already happened in the document, so the wrapper is marked triggered
            // and the monitor can offer it for undo straight away.
            errorReportingExtendedActionWrapper.setTriggered(true);
            getExtendedActionMonitor().addExtendedAction(
                    errorReportingExtendedActionWrapper);
        }
    }

    private class InstanceUndoableEditListener implements UndoableEditListener {

        public void undoableEditHappened(UndoableEditEvent undoableEditEvent) {
            processUndoableEdit(undoableEditEvent.getEdit());
        }
    }
}
