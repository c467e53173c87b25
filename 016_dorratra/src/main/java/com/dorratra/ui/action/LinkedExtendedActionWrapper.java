/*
 * Wraps an action so that each trigger that is not cancelled adds the wrapper itself to a given
 * ExtendedActionMonitor, and so that undoing or redoing the wrapper also undoes or redoes a peer
 * wrapper. The peer acts only when its own monitor reports that exact peer as the next undo or
 * redo, and it then performs that step through its monitor. Peers are set with
 * setPeerLinkedExtendedAction, normally by LinkedExtendedActionBroker.
 */
package com.dorratra.ui.action;

import java.awt.event.ActionEvent;

public class LinkedExtendedActionWrapper extends AExtendedActionWrapper {
	public LinkedExtendedActionWrapper(IExtendedAction wrappedAction, ExtendedActionMonitor actionMonitor) {
		super(wrappedAction);
		fActionMonitor = actionMonitor;
	}

	public void doTriggerAction(ActionEvent actionEvent)
			throws ExtendedActionException {
		super.doTriggerAction(actionEvent);
		if (! IExtendedAction_wasCancelled()) {
                    // The wrapper is recorded instead of the wrapped action, so the monitor holds
                    // the object that carries the peer link.
                    addSelfToActionMonitor();
                }
	}
	
	public void doUndoAction() throws ExtendedActionException {
		super.doUndoAction();
		undoPeerActionIfAppropriate();
	}
	
	public void doRedoAction() throws ExtendedActionException {
		super.doRedoAction();
		redoPeerActionIfAppropriate();
	}
	
	public Object clone() throws CloneNotSupportedException {
            // Refused because the monitor must hold this exact instance: the link checks compare
            // peekNextUndo and peekNextRedo with == against this wrapper.
            throw new CloneNotSupportedException("Can't clone LinkedExtendedActionWrappers");
        }
	
        public void addSelfToActionMonitor() {
            fActionMonitor.addExtendedAction(this);
        }
        
	private void undoPeerActionIfAppropriate() {
		if (fPeerLinkedExtendedActionWrapper != null) {
			try {
				fPeerLinkedExtendedActionWrapper.undoSelfForLinkIfAppropriate();
			} catch (ExtendedActionException e) {
				// A failure of the peer's undo is reported only through this assertion and does
				// not stop this wrapper's own undo.
				assert false: "linked undo failed for unkown reason";		
			}
		}
		
	}
	private void redoPeerActionIfAppropriate() {
		if (fPeerLinkedExtendedActionWrapper != null) {
			try {
				fPeerLinkedExtendedActionWrapper.redoSelfForLinkIfAppropriate();
			} catch (ExtendedActionException e) {
				assert false: "linked redo failed for unkown reason";		
			}
		}		
	}
	
	private void undoSelfForLinkIfAppropriate() throws ExtendedActionException {
		// Undoes only when this wrapper is at the top of its monitor, so a peer that has already
		// been undone, or that has newer actions above it, is left untouched.
		if (fActionMonitor.peekNextUndo() == this) {
			fActionMonitor.undo();
		}
	}
	
	private void redoSelfForLinkIfAppropriate() throws ExtendedActionException {
		if (fActionMonitor.peekNextRedo() == this) {
			fActionMonitor.redo();
		}
	}
		
	public void setPeerLinkedExtendedAction(LinkedExtendedActionWrapper peerLinkedExtendedActionWrapper) {
		fPeerLinkedExtendedActionWrapper = peerLinkedExtendedActionWrapper;
	}
	
	private static final long serialVersionUID = -2360280619969021451L;
	private ExtendedActionMonitor fActionMonitor;
	private LinkedExtendedActionWrapper fPeerLinkedExtendedActionWrapper;


}
