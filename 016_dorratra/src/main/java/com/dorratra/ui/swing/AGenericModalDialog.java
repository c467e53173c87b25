package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This is the abstract superclass of all generic modal dialogs.
 * 
 * The dialog records how it was closed: accepted, rejected or cancelled.
 * The escape key and close requests cancel the dialog.
 * 
 * Subclasses build the user interface and hook the accept, reject and cancel
 * actions up to their controls.
 */
public abstract class AGenericModalDialog extends WilyJDialog 
{
	
	// Transient state variables.
	private boolean fAcknowledged; // set to true by accept or reject
	/**
	 * Invariant: fAccepted implies fAcknowledged. Cancel leaves both false, which is how a caller
	 * tells cancel apart from reject.
	 */
	private boolean fAccepted; // set to true by accept

	/**
	 * Constructs a modal dialog.
	 * @param genericServices The generic services that the user interface can rely upon.
	 * @param parentComponent The frame or dialog that this dialog is for.
	 */
	protected AGenericModalDialog(IGenericServices genericServices, Component parentComponent) {
		super(genericServices, parentComponent, true);
		init();
	}

	/**
	 * Constructs a modal dialog.
	 * @param genericServices The generic services that the user interface can rely upon.
	 * @param parentComponent The frame or dialog that this dialog is for.
	 * @param localizedTitle The title for the dialog.
	 */
	protected AGenericModalDialog(IGenericServices genericServices, Component parentComponent, String localizedTitle) {
		super(genericServices, parentComponent, localizedTitle, true);
		init();
	}
	
	/**
	 * Constructs a modal dialog.
	 * @param genericServices The generic services that the user interface can rely upon.
	 * @param parentComponent The frame or dialog that this dialog is for.
	 * @param localizedTitle The title for the dialog.
	 * @param modalityType The type of modality.
	 */
	protected AGenericModalDialog(IGenericServices genericServices, Component parentComponent, String localizedTitle, Dialog.ModalityType modalityType) {
		super(genericServices, parentComponent, localizedTitle, modalityType);
		init();
	}

	/**
	 * Constructs a modal dialog.
	 * @param genericServices The generic services that the user interface can rely upon.
	 * @param parentComponent The frame or dialog that this dialog is for.
	 * @param localizedTitle The title for the dialog.
	 * @param modalityType The type of modality.
	 * @param positioningFlags positioning flag bits.
	 */
	protected AGenericModalDialog(IGenericServices genericServices, Component parentComponent, String localizedTitle, Dialog.ModalityType modalityType, int positioningFlags) {
		super(genericServices, parentComponent, localizedTitle, modalityType, positioningFlags);
		init();
	}

	/**
	 * Constructs a modal dialog.
	 * @param genericServices The generic services that the user interface can rely upon.
	 * @param parentComponent The frame or dialog that this dialog is for.
	 * @param title The title for the dialog.
	 * @param positioningFlags positioning flag bits.
	 */
    public AGenericModalDialog(IGenericServices genericServices, Component parentComponent, String title, int positioningFlags) 
    {
    	super(genericServices, parentComponent, title, true, positioningFlags);
    }
	
	/**
	 * Initializes the dialog.
	 */
	private void init() 
	{
		// Both flags start false, so a dialog closed by cancel, escape or a close request reports
		// neither accepted nor acknowledged.
		fAccepted = false;
		fAcknowledged = false;
		
		// Runs during construction, so escape cancels the dialog before any subclass adds its own
		// controls.
		registerEscapeKeyToCloseDialog();
	}
	
	protected void registerEscapeKeyToCloseDialog()
	{
		// WHEN_IN_FOCUSED_WINDOW makes escape work no matter which child has focus. Each call
		// binds a fresh cancel action.
		getRootPane().registerKeyboardAction(getCancelAction(), "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	protected void unregisterEscapeKeyToCloseDialog()
	{
		// Removes whatever action is bound to escape on the root pane, not only the one registered
		// here.
		getRootPane().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));		
	}
	
	/**
	 * This implementation cancels.
	 */
	@Override
	public void doRespondToCloseRequest() 
	{
		// A window close request counts as cancel, so accepted() and acknowledged() both stay
		// false.
		cancel();
	}

	/**
	 * Accepts the dialog.
	 */
	protected void accept() {
		// The flags are set before the dialog closes, because a modal show returns on close and
		// callers read the flags straight after. Nothing here clears them again, so a reshown
		// dialog keeps an earlier result.
		fAcknowledged = true;
		fAccepted = true;
		
		programmaticallyForceClose();
	}

	/**
	 * Rejects the dialog.
	 */
	protected void reject() {
		fAcknowledged = true;
		
		programmaticallyForceClose();
	}

	/**
	 * Cancels the dialog.
	 */
	protected void cancel() { 
		// Sets no flags on purpose. The result is whatever the flags already hold.
		programmaticallyForceClose();
	}

	/**
	 * A query method for the result of the dialog.
	 */
	public boolean accepted() {
		// Only meaningful once the dialog is hidden, i.e. after a modal show has returned.
		Assertion.wilyAssert(!isShowing());
		return fAccepted;
	}

	/**
	 * Whether the dialog was acknowledged. Useful when chaining dialogs - one can test
	 * to determine if a dialog was accepted or rejected (and thus should continue being
	 * shown), or cancelled (thus the chain should be stopped from running any further
	 * dialogs).
	 */
	public boolean acknowledged() {
		Assertion.wilyAssert(!isShowing());
		return fAcknowledged;
	}

	/**
	 * pack first so the window takes its preferred size. For a modal dialog, show blocks until the
	 * dialog closes.
	 */
	public void packAndShow() {
		pack();
		show();
	}

	/**
	 * The action for the accept implementation.
	 */
	protected IExtendedAction getAcceptAction() {
		// Returns a new action on every call, so separate controls never share one action
		// instance.
		return new AcceptAction();
	}

	/**
	 * The action for the reject implementation.
	 */
	protected IExtendedAction getRejectAction() {
		return new RejectAction();
	}

	/**
	 * The action for the cancel implementation.
	 */
	protected IExtendedAction getCancelAction() {
		return new CancelAction();
	}

	/**
	 * AcceptAction.
	 */
	private class AcceptAction extends AOneWayExtendedAction 
	{
		private static final long serialVersionUID = -727970782698294346L;
		public AcceptAction()
		{
		}

		@Override
		public void doTriggerAction(ActionEvent actionEvent) {
			AGenericModalDialog.this.accept();
		}

	}

	/**
	 * RejectAction.
	 */
	private class RejectAction extends AOneWayExtendedAction 
	{
		private static final long serialVersionUID = -1828258588398227102L;
		public RejectAction()
		{
		}

		@Override
		public void doTriggerAction(ActionEvent actionEvent) {
			reject();
		}
	}

	/**
	 * CancelAction.
	 */
	private class CancelAction extends AOneWayExtendedAction 
	{
		private static final long serialVersionUID = -1930174931880896156L;
		public CancelAction()
		{
		}

		@Override
		public void doTriggerAction(ActionEvent actionEvent) {
			cancel();
		}
	}
	
}
