/*
 * Wraps an action so that an ExtendedActionException from trigger, undo or redo is shown to the
 * user in an error dialog and then rethrown unchanged. reportError first sends the exception to
 * the module feedback channel's debug output. It then either shows the dialog at once or queues it
 * on the Swing event thread, depending on a flag set at construction, which defaults to
 * synchronous. Localized text and feedback both come from the IGenericServices passed to the
 * constructor.
 */
package com.dorratra.ui.action;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.swing.WilyJDialog;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ErrorReportingExtendedActionWrapper extends
        AExtendedActionWrapper {

    private static final long serialVersionUID = -7437200816191904816L;

    private IGenericServices fGenericServices;
    private Component fParentComponent;
    /**
     * When false, the dialog is posted with invokeLater, so the Swing check in reportErrorSync
     * runs on the event thread and the rethrow reaches the caller before the message appears.
     */
    private boolean fReportSynchronously;

    public ErrorReportingExtendedActionWrapper(IGenericServices genericServices,
            Component parentComponent, IExtendedAction action) {
        this(genericServices, parentComponent, action, true);
    }

    public ErrorReportingExtendedActionWrapper(IGenericServices genericServices,
            Component parentComponent, IExtendedAction action,
            boolean reportSynchronously) {
        super(action);
        fGenericServices = genericServices;
        fParentComponent = parentComponent;
        fReportSynchronously = reportSynchronously;
    }

    protected IGenericServices getGenericServices() {
        return fGenericServices;
    }

    public IStringLocalizer getStringLocalizer() {
    	return getGenericServices().IGenericServices_getStringLocalizer();
    }

    public IModuleFeedbackChannel getModuleFeedback() {
    	return getGenericServices().IGenericServices_getModuleFeedback();
    }

    @Override
    public void doTriggerAction(ActionEvent actionEvent) throws ExtendedActionException {
        try {
            super.doTriggerAction(actionEvent);
        } catch (ExtendedActionException ae) {
            reportError(ae);

            // Rethrowing after the report lets callers still see and handle the failure.
            throw ae;
        }
    }

    @Override
    public void doUndoAction() throws ExtendedActionException {
        try {
            super.doUndoAction();
        } catch (ExtendedActionException ae) {
            reportError(ae);

            throw ae;
        }
    }

    @Override
    public void doRedoAction() throws ExtendedActionException {
        try {
            super.doRedoAction();
        } catch (ExtendedActionException ae) {
            reportError(ae);

            throw ae;
        }
    }

    private void reportError(final ExtendedActionException ae) {
        getModuleFeedback().debug(ae);
        if (fReportSynchronously) {
            reportErrorSync(ae);
        } else {
            reportErrorAsync(ae);
        }
    }

    private void reportErrorSync(ExtendedActionException ae) {
        // In synchronous mode this check runs on the caller's thread; in asynchronous mode it runs
        // inside the invokeLater task.
        SwingAssertion.assertSwingSafe();

        Toolkit.getDefaultToolkit().beep();

        // The body combines the verb-specific title with the explanation, and the title line
        // repeats that title.
        WilyJDialog.showMessageDialog(getGenericServices(), fParentComponent,
                ae.getEntireUserMessage(getStringLocalizer()),
                ae.getUserMessageTitle(getStringLocalizer()),
                JOptionPane.ERROR_MESSAGE);
    }

    private void reportErrorAsync(final ExtendedActionException ae) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                reportErrorSync(ae);
            }});
    }

    /**
     * Reassigns the three fields from this object, so the clone shares the same services and
     * parent component instances.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ErrorReportingExtendedActionWrapper newErrorReportingExtendedActionWrapper =
            (ErrorReportingExtendedActionWrapper) super.clone();

        newErrorReportingExtendedActionWrapper.fGenericServices =
            fGenericServices;
        newErrorReportingExtendedActionWrapper.fParentComponent =
            fParentComponent;
        newErrorReportingExtendedActionWrapper.fReportSynchronously =
            fReportSynchronously;

        return newErrorReportingExtendedActionWrapper;
    }

}
