/*
 * Pairs two actions, each with its own ExtendedActionMonitor and ActionEvent, by wrapping each one
 * in a LinkedExtendedActionWrapper. The two setters may be called in either order, once for each
 * slot, and the call that fills the second slot points the two wrappers at each other.
 * triggerLinkedActions then fires wrapper 1 and then wrapper 2 with their stored events.
 */
package com.dorratra.ui.action;

import java.awt.event.ActionEvent;

/** Links two LinkedExtendedActionWrappers so that undoing or redoing one
 *  also undoes or redoes its peer when the peer is next on its own monitor.
 */
public class LinkedExtendedActionBroker {

    public LinkedExtendedActionBroker() {
        super();
    }
    
    public void setLinkedAction1(IExtendedAction action1, 
                                 ExtendedActionMonitor actionMonitor1, 
                                 ActionEvent actionEvent1) {
        // Each slot is filled once, because the peer wrapper keeps a reference to the wrapper that
        // was first stored here.
        assert fPeerLinkedAction1 == null;
        fPeerLinkedAction1 = new LinkedExtendedActionWrapper(action1, actionMonitor1);
        fActionEvent1 = actionEvent1;
        linkActionsIfPossible();
    }

    public void setLinkedAction2(IExtendedAction action2,
                                 ExtendedActionMonitor actionMonitor2,
                                 ActionEvent actionEvent2) {
        assert fPeerLinkedAction2 == null;
        fPeerLinkedAction2 = new LinkedExtendedActionWrapper(action2, actionMonitor2);
        fActionEvent2 = actionEvent2;
        linkActionsIfPossible();
    }
    
    /**
     * Returns the wrapper rather than the action that was passed in, so triggering it also records
     * it on its monitor.
     */
    public IExtendedAction getLinkedAction1() {
        return fPeerLinkedAction1;
    }
    
    public IExtendedAction getLinkedAction2() {
        return fPeerLinkedAction2;
    }
    
    public void triggerLinkedActions() {
        try {
            // Both slots must be set; an ExtendedActionException from the first trigger skips the
            // second.
            fPeerLinkedAction1.IExtendedAction_triggerAction(fActionEvent1);
            fPeerLinkedAction2.IExtendedAction_triggerAction(fActionEvent2);
        } catch (ExtendedActionException e) {
        }
    }

    private void linkActionsIfPossible() {
        if (fPeerLinkedAction1 != null && fPeerLinkedAction2 != null) {
            fPeerLinkedAction1.setPeerLinkedExtendedAction(fPeerLinkedAction2);
            fPeerLinkedAction2.setPeerLinkedExtendedAction(fPeerLinkedAction1);
        }
    }

    private LinkedExtendedActionWrapper fPeerLinkedAction1;
    private LinkedExtendedActionWrapper fPeerLinkedAction2;
    private ActionEvent fActionEvent1;
    private ActionEvent fActionEvent2;
}
