/*
 * Combines an ordered list of component actions into one action. A trigger runs the components in
 * order, undo reverses the ones that ran in reverse order, and redo repeats them forward. The
 * enabled state, action type and consumer flag are recomputed from the components whenever one is
 * added or removed, or fires a property change through the PropertyPropogator listener registered
 * on each component. A consumable set on this action is passed to every consuming component before
 * it is triggered or redone. fTriggeredActions holds the components that ran in the last trigger
 * and is the list that undo and redo walk.
 */
package com.dorratra.ui.action;

import com.dorratra.ui.swing.KSwingPropertyNames;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.wilyassert.Assertion;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;

public class MultiplexedExtendedAction extends AExtendedAction 
                                       implements KSwingPropertyNames {
			
	public MultiplexedExtendedAction() {
		this(kDefaultShareEnabledState);
	}
	
	public MultiplexedExtendedAction(String name) {
		this(name, kDefaultShareEnabledState);
	}
	
	public MultiplexedExtendedAction(String name, Icon icon) {
		this(name, icon, kDefaultShareEnabledState);
	}
	
	/**
	 * True means this action is enabled only when all components are, and a trigger runs every
	 * component; false means any one enabled component enables it, and disabled components are
	 * skipped.
	 */
	public MultiplexedExtendedAction(boolean shareDisabledState) {
		super(kOneWayExtendedAction);
		init(shareDisabledState);
	}
	
	public MultiplexedExtendedAction(String name, boolean shareDisabledState) {
		super(name, kOneWayExtendedAction);
		init(shareDisabledState);
	}
	
	public MultiplexedExtendedAction(String name, Icon icon, boolean shareDisabledState) {
		super(name, icon, kOneWayExtendedAction);
		init(shareDisabledState);
	}
	
	/**
	 * Components are appended in iteration order under the default shared rule; each element must
	 * be an IExtendedAction or the cast fails.
	 */
	public MultiplexedExtendedAction(Collection extendedActions) {
		this();
		
		Iterator extendedActionsIterator = extendedActions.iterator();
		while (extendedActionsIterator.hasNext()) {
			addExtendedAction((IExtendedAction) extendedActionsIterator.next());
		}
	}
	
	private void init(boolean shareDisabledState) {
		// Never a producer: IExtendedAction_getProduct always returns null.
		setIsProducer(false);
		fShareEnabledState = shareDisabledState;
		fForceUnenabled = false;
		fActions = new Vector();
		fTriggeredActions = new Vector();
		fPropertyPropogator = new PropertyPropogator();
		// With no components, the shared rule gives enabled true, the unshared rule gives false,
		// the type is one-way and the action is not a consumer.
		syncStates();
	}	
	
	public void addExtendedAction(IExtendedAction action) {
		Assertion.wilyAssert(action != null);
		addExtendedAction(action, -1);
	}
	
	public void addExtendedAction(IExtendedAction action, int index) {
		Assertion.wilyAssert(action != null);
		
		boolean wasEmpty = false;

		// -1 means append; for example, with 3 components the index becomes 3.
		if (index == -1) {
			index = fActions.size();
		}
				
		// add the action
		fActions.insertElementAt(action, index);
		if (index == fActions.size() - 1) {
			wasEmpty = true;			
		}
		// Listening lets property changes on the component, such as its enabled state, trigger a
		// resync of this action.
		action.addPropertyChangeListener(fPropertyPropogator);
		syncStates();
	}
	
	public void removeExtendedAction(int index) {
		boolean wasEmpty = false;
		// An out-of-range index throws; the removed component stops being listened to but is not
		// torn down.
		IExtendedAction action = (IExtendedAction) fActions.remove(index);
		if (index == fActions.size()) {
			wasEmpty = true;
		}
		action.removePropertyChangeListener(fPropertyPropogator);
		syncStates();
	}
	
	public int getExtendedActionCount() {
		return fActions.size();
	}

	
	/**
	 * Only stored here; consuming components receive it when triggerChainedActions or
	 * redoChainedActions runs.
	 */
	public void IExtendedAction_setConsumable(Object consumableToSet)
			throws ExtendedActionException {
		fConsumable = consumableToSet;
	}

	/* (non-Javadoc)
	 * @see com.dorratra.ui.action.IExtendedAction#IExtendedAction_getProduct()
	 */
	public Object IExtendedAction_getProduct() throws ExtendedActionException {
		// an exception will never be thrown
		return null;
	}
	
	/**
	 * Tears down all component actions.
	 */
	public void doTearDown() {
		// The components remain in fActions afterwards; only their listeners are removed.
		doTheTearDown(fActions);
	}
		
	/**
	 *  Does the tear down for a vector of actions
	 */
	private void doTheTearDown(Vector actions) {
		Enumeration actionsEnum = actions.elements();
		while (actionsEnum.hasMoreElements()) {
			IExtendedAction anAction = (IExtendedAction) actionsEnum.nextElement();
			
			// Tear down the action and stop listening to it
			anAction.IExtendedAction_tearDown();
			anAction.removePropertyChangeListener(fPropertyPropogator);
		}		
	}


	/**
	 * Errors are rethrown with verb code kTrigger; undo uses kReverse and redo uses kRedo.
	 */
	public void doTriggerAction(ActionEvent actionEvent) throws ExtendedActionException {
		try {
			// Forget the actions triggered by any earlier run before
			// chaining the actions again.
			fTriggeredActions.clear();
			triggerChainedActions(actionEvent);
		} catch (ExtendedActionException ae) {
			throwExceptionWithCompoundMessage(ae, ExtendedActionException.kTrigger);			
		}
	}
	
	
	public void doUndoAction() throws ExtendedActionException {
		try {
			undoChainedActions();
		} catch (ExtendedActionException ae) {
			throwExceptionWithCompoundMessage(ae, ExtendedActionException.kReverse);
		}		
	}
	
	public void doRedoAction() throws ExtendedActionException {
		try {
			redoChainedActions();
		} catch (ExtendedActionException ae) {
			throwExceptionWithCompoundMessage(ae, ExtendedActionException.kRedo);
		}		
	}
	
	protected void triggerChainedActions(ActionEvent actionEvent) throws ExtendedActionException {
		for (int i=0; i < fActions.size(); i++) {
			IExtendedAction action = (IExtendedAction) fActions.elementAt(i);
			// Under the shared rule the component's enabled state is not checked, so every
			// component runs.
			if (fShareEnabledState || action.isEnabled()) {
				if (action.IExtendedAction_isConsumer()) {
                                    action.IExtendedAction_setConsumable(fConsumable);
                                }
				action.IExtendedAction_triggerAction(actionEvent);
				// Example: for components A, B and C where B cancels, only A is in
				// fTriggeredActions; A is undone unless this action is destructive, and C never
				// runs.
				if (action.IExtendedAction_wasCancelled()) {
					setCancelled(true);
					// unless the multiplexed action is destructive,
					// we have to undo anything we've already done
					if (IExtendedAction_getActionType() != kDestructiveExtendedAction) {
						// This action is non-destructive only when no component is destructive, so
						// the assertion in undoChainedActions holds here.
						undoChainedActions();
					}
					// Returns without throwing; the cancellation is reported only through
					// setCancelled.
					return;	
				}
				// so ... the action was not cancelled. add it to the
				// ones we've triggered that need undoings.
				fTriggeredActions.add(action);		
			}			
		}
	}
	
	protected void undoChainedActions() throws ExtendedActionException {
		// Walks backwards so that later components are undone before earlier ones; only two-way
		// components are undone, and one-way and undoable-edit ones are skipped.
		for (int i=fTriggeredActions.size()-1; i >= 0; i--) {
			IExtendedAction action = (IExtendedAction) fTriggeredActions.elementAt(i);
			int actionType = action.IExtendedAction_getActionType();
			Assertion.wilyAssert(actionType != kDestructiveExtendedAction, "undoChainedAction() shouldn't be called when the multiplexed action is destructive");
			if (actionType == kTwoWayExtendedAction) {
                            action.IExtendedAction_undoAction();
                        }			
		}		
	}
	
	protected void redoChainedActions() throws ExtendedActionException {
		// Forward order matches the trigger order; consumers receive the current consumable again
		// because it may have been replaced since the trigger.
		for (int i=0; i < fTriggeredActions.size(); i++ ) {
			IExtendedAction action = (IExtendedAction) fTriggeredActions.elementAt(i);
                        if (action.IExtendedAction_isConsumer()) {
                            action.IExtendedAction_setConsumable(fConsumable);
                        }			
			int actionType = action.IExtendedAction_getActionType();
			Assertion.wilyAssert(actionType != kDestructiveExtendedAction, "redoChainedActions shouldn't be called when the multiplexed action is destructive");
			if (actionType == kTwoWayExtendedAction) {
                            action.IExtendedAction_redoAction();
                        }
		}
	}
	/**
	 * Disabling forces this action disabled; enabling lets the component
	 * actions decide the enabled state.
	 */
	public void setEnabled(boolean b) {
		fForceUnenabled = !b;
		syncEnabledState();
	}
	
	/**
	 * Keeps metastates in sync with action.
	 */
	private void syncStates() {
		syncEnabledState();
		syncActionTypeState();
		syncIsConsumerState();
	}
	
	private void syncEnabledState() {
		if (fShareEnabledState) {
			syncSharedEnabledState();
		} else {
			syncUnsharedEnabledState();
		}
	}
	
	/**
	 * This is for synchronizing when the enabled flag is shared, i.e., 
	 * this Action is enabled only if all of its subactions are enabled.
	 *
	 */
	private void syncSharedEnabledState() {
		boolean newEnabledState = true;
		if (fForceUnenabled) {
			newEnabledState = false;
		} else {
			// Stops at the first disabled component; for example, enabled, disabled, enabled gives
			// false after two checks.
			for (int i=0; i < fActions.size() && newEnabledState; i++) {
				newEnabledState &= ((Action) fActions.elementAt(i)).isEnabled();
			}		
		}
		super.setEnabled(newEnabledState);
	}
	
	
	/**
	 * This is for synchronizing when the enabled flag is unshared, i.e., 
	 * this Action is enabled if any one of its subactions is enabled.
	 */
	private void syncUnsharedEnabledState() {
		boolean newEnabledState = false;
		if (! fForceUnenabled) {		
		// Stops at the first enabled component; with no components the result stays false.
		for (int i=0; i < fActions.size() && ! newEnabledState; i++) {
			newEnabledState |= ((Action) fActions.elementAt(i)).isEnabled();
		}		
		}
		super.setEnabled(newEnabledState);
		
	}
	
	private void syncActionTypeState() {
		int multiplexedActionType = kOneWayExtendedAction; 
		// Stops at the first destructive component. Example: one-way, two-way, one-way gives
		// two-way; an undoable-edit component changes nothing, because only codes 1 and 2 are
		// checked.
		for (int i=0; i < fActions.size() && multiplexedActionType != kDestructiveExtendedAction; i++) {
			IExtendedAction action = (IExtendedAction) fActions.elementAt(i);
			int componentActionType = action.IExtendedAction_getActionType();
			if (componentActionType == kDestructiveExtendedAction) {
				multiplexedActionType = kDestructiveExtendedAction;
			} else if ((componentActionType == kTwoWayExtendedAction) && 
				   (multiplexedActionType != kDestructiveExtendedAction)) {
				multiplexedActionType = kTwoWayExtendedAction;
			}
		}
		setActionType(multiplexedActionType);	
	}
	
	/**
	 * MultiplexedExtendedAction "isConsumer" if at least one of the component extendedActions
	 * "isConsumer".
	 */
	private void syncIsConsumerState() {
		boolean isConsumer = false;
		
		Enumeration myActions = fActions.elements();
		while (myActions.hasMoreElements() && ! isConsumer) {
			IExtendedAction anAction = (IExtendedAction) myActions.nextElement();
			isConsumer = anAction.IExtendedAction_isConsumer();
		}
		setIsConsumer(isConsumer);		
	}
	
	
	/**
	 *  Does the exception handling for doTriggerAction(), doUndoAction() and
	 *  doRedoAction<br>
	 * @param ae
	 * @param whichVerb
	 * @throws ExtendedActionException
	 */
	private void throwExceptionWithCompoundMessage(ExtendedActionException ae, int whichVerb) throws ExtendedActionException {
		ILocalizableMessage compoundUserMessage = ae.ILocalizableException_getLocalizableMessage();
		String compoundExceptionMessage = "MutableExtendedAction.trigger failed: " + ae.getMessage();
		
		// The component's exception and its localizable message are passed along, so the user sees
		// the component's message while the verb code records which phase failed.
		throw new ExtendedActionException(this, ae, compoundExceptionMessage, compoundUserMessage, whichVerb);					
	}
	
	/**
	 * Resyncs the metastates when a component action changes.
	 */
	private class PropertyPropogator implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			syncStates();
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		// The collections and the listener are replaced so that the clone shares no component list
		// or listener with this action.
		MultiplexedExtendedAction newMultiplexedExtendedAction = (MultiplexedExtendedAction) super.clone();
		newMultiplexedExtendedAction.fShareEnabledState = fShareEnabledState;
		newMultiplexedExtendedAction.fForceUnenabled = fForceUnenabled;
		newMultiplexedExtendedAction.fTriggeredActions = new Vector();
		newMultiplexedExtendedAction.fActions = new Vector();
		// The listener is created on the clone so that changes to its components resync the clone
		// and not this action.
		newMultiplexedExtendedAction.fPropertyPropogator = newMultiplexedExtendedAction.new PropertyPropogator();
		Enumeration myActions = fActions.elements();
		while (myActions.hasMoreElements()) {
			IExtendedAction anAction = (IExtendedAction) myActions.nextElement();
			IExtendedAction clonedAction = (IExtendedAction) anAction.clone();
			// Each component is cloned, and addExtendedAction recomputes the clone's states after
			// each one.
			newMultiplexedExtendedAction.addExtendedAction(clonedAction);
			// Keeps the clone's undo list in step: each original that ran is mapped to its clone,
			// in fActions order, which is also the trigger order.
			if (fTriggeredActions.contains(anAction)) {
				newMultiplexedExtendedAction.fTriggeredActions.add(clonedAction);
			}
		}
		return newMultiplexedExtendedAction;
	}	
	
	public String toString() {
		return "(MutableExtendedAction " + 
			"ACTIONS: " + actionsToString() +
			"TRIGGERED ACTIONS: " + triggeredActionsToString();	
	}
	
	private String actionsToString() {
		return vectorToString(fActions);	
	}
	
	private String triggeredActionsToString() {
		return vectorToString(fTriggeredActions);	
	}
	
	private String vectorToString(Vector v) {
		Enumeration actions = v.elements();
		String result = "";
		int j = 0;
		while (actions.hasMoreElements()) {
			IExtendedAction action = (IExtendedAction) actions.nextElement();
			// Components are listed with their positions, for example "([0] a) ([1] b) ".
			result += "([" + j + "] " + action + ") ";
			j++;
		}	
		return result;
	}

	/**
	 * Components in run order; each one has fPropertyPropogator registered.
	 */
	private Vector fActions;
	/**
	 * The components of fActions that ran in the last trigger, in run order; undo and redo walk
	 * only this list.
	 */
	private Vector fTriggeredActions;
	/**
	 * Set by setEnabled(false); overrides the enabled state derived from the components.
	 */
	private boolean fForceUnenabled;
	private PropertyChangeListener fPropertyPropogator;
	/**
	 * Last value given to IExtendedAction_setConsumable; passed to consuming components on trigger
	 * and on redo.
	 */
	private Object fConsumable;
	private boolean fShareEnabledState;
	
	private static final long serialVersionUID = 2221791780708581227L;
	/**
	 * Default for the constructors without a flag: all components must be enabled.
	 */
	private static final boolean kDefaultShareEnabledState = true;
}
