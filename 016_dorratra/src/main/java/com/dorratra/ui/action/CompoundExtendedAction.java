package com.dorratra.ui.action;

import com.dorratra.ui.swing.KSwingPropertyNames;
import com.dorratra.ui.util.IRunnable;
import com.dorratra.ui.util.SwingRunnableUtilities;
import com.dorratra.util.text.ILocalizableMessage;
import com.dorratra.wilyassert.Assertion;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Represents 1 or more actions as a sequence.
 * </p>
 * 
 * <p>
 * 
 * <ul>
 * <li>the first action in the CompoundExtendedAction gets the consumable</li>
 * <li>the last action in the CompoundExtendedAction holds the product</li>
 * <li>the type of the CompoundExtendedAction is determined by combining all the
 * actions' types. A destructive action anywhere in the chain is
 * destructive. Undoability is achieved if at least one action is undoable and
 * none are destructive.</li>
 * <li>if an action is cancelled, the previously triggered actions are undone
 * unless the compound action is destructive.</li>
 * </ul>
 * </p>
 * 
 * <p>
 * Actions can be added or removed. Actions can be specified as passive. Passive
 * actions take part in the enabled state of the compound action but are not
 * part of the trigger/undo/redo sequence.
 * </p>
 */
public class CompoundExtendedAction extends AExtendedAction implements
        KSwingPropertyNames {

    private static final long serialVersionUID = -4157474234880523795L;

    /**
     * Actions effected by the trigger/undo/redo sequence.
     */
    private Vector<IExtendedAction> fActions;

    /**
     * Actions NOT effected by the trigger/undo/redo sequence.
     */
    private Vector<IExtendedAction> fPassiveActions;

    /**
     * Actions that ran in the last trigger, in order; undo and redo walk only these, so skipped or
     * cancelled actions are left alone.
     */
    private Vector<IExtendedAction> fTriggeredActions;

    // set by setEnabled(false); forces the compound to be disabled
    private boolean fForceUnenabled;

    /**
     * One shared listener on every child, so any child property change re-syncs the compound's
     * enabled, type, consumer and producer state.
     */
    private PropertyChangeListener fPropertyPropogator;

    /**
     * True if state is shared with and synced to components, false if
     * potentially out of sync.
     */
    private boolean fShareEnabledState;

    private static final boolean kDefaultShareEnabledState = true;

    /**
     * Create a new CompoundExtendedAction that shares enabled state with
     * components.
     */
    public CompoundExtendedAction() {
        this(kDefaultShareEnabledState);
    }

    /**
     * Create a new CompoundExtendedAction that shares enabled state with
     * components.
     * 
     * @param name
     *            the action's name
     */
    public CompoundExtendedAction(String name) {
        this(name, kDefaultShareEnabledState);
    }

    /**
     * Create a new CompoundExtendedAction that shares enabled state with
     * components.
     * 
     * @param name
     *            the action's name
     * @param icon
     *            the action's icon
     */
    public CompoundExtendedAction(String name, Icon icon) {
        this(name, icon, kDefaultShareEnabledState);
    }

    /**
     * Create a new CompoundExtendedAction optionally sharing enabled state with
     * components.
     * 
     * @param shareDisabledState
     *            true if state is shared with components, false if potentially
     *            out of sync
     */
    public CompoundExtendedAction(boolean shareDisabledState) {
        // One way until children are added; syncStates then derives the real type.
        super(kOneWayExtendedAction); // no-op action type
        init(shareDisabledState);
    }

    /**
     * Create a new CompoundExtendedAction optionally sharing enabled state with
     * components.
     * 
     * @param name
     *            the action's name
     * @param shareDisabledState
     *            true if state is shared with components, false if potentially
     *            out of sync
     */
    public CompoundExtendedAction(String name, boolean shareDisabledState) {
        super(name, kOneWayExtendedAction); // no-op action type
        init(shareDisabledState);
    }

    /**
     * Create a new CompoundExtendedAction optionally sharing enabled state with
     * components.
     * 
     * @param name
     *            the action's name
     * @param icon
     *            the action's icon
     * @param shareDisabledState
     *            true if state is shared with components, false if potentially
     *            out of sync
     */
    public CompoundExtendedAction(String name, Icon icon,
            boolean shareDisabledState) {
        super(name, icon, kOneWayExtendedAction); // no-op action type
        init(shareDisabledState);
    }

    private void init(boolean shareDisabledState) {
        fShareEnabledState = shareDisabledState;
        fForceUnenabled = false;
        fActions = new Vector<IExtendedAction>();
        fPassiveActions = new Vector<IExtendedAction>();
        fTriggeredActions = new Vector<IExtendedAction>();
        fPropertyPropogator = new PropertyPropogator();
        // Empty chain: enabled only if sharing state, not a consumer, not a producer.
        syncStates();
    }

    /**
     * Add a passive action to be notified
     * 
     * @param action
     */
    public void addPassiveExtendedAction(IExtendedAction action) {
        fPassiveActions.add(action);
        // Passive actions only take part in the enabled state, yet their changes re-sync
        // everything.
        action.addPropertyChangeListener(fPropertyPropogator);
        syncStates();
    }

    /**
     * Adds an action to the end of the action sequence. Equivalent to
     * addExtendedAction(action, -1).
     * 
     * @param action
     *            ExtendedAction to add
     */
    public void addExtendedAction(IExtendedAction action) {
        Assertion.wilyAssert(action != null);
        addExtendedAction(action, -1);
    }

    /**
     * Adds actions to the end of the action sequence in the order the objects
     * are passed by varargs.
     * 
     * @param actions
     *            ExtendedActions to add
     */
    public void addExtendedActions(IExtendedAction... actions) {
        Assertion.wilyAssert(actions != null);
        for (IExtendedAction action : actions)
            addExtendedAction(action, -1);
    }

    /**
     * Adds an action at a given position. A position of -1 will add the action
     * to the end.
     */
    public void addExtendedAction(IExtendedAction action, int index) {
        Assertion.wilyAssert(action != null);
        if (index == -1)
            index = fActions.size();

        // Throws for an index beyond the current size.
        fActions.insertElementAt(action, index);

        // Check links around the insert: with [A,B,C] and index 1 the range is 0..2, covering A to
        // new and new to B.
        int startIndex = index == 0 ? index : index - 1;
        int stopIndex = index == fActions.size() - 1 ? index : index + 1;
        validateActionChain(startIndex, stopIndex);
        // Listener is added after validation, so a rejected action is left in fActions but never
        // listened to.
        action.addPropertyChangeListener(fPropertyPropogator);
        syncStates();
    }

    /**
     * Removes an action.
     * 
     * @param index
     *            the position of the action to remove
     */
    public void removeExtendedAction(int index) {
        IExtendedAction action = fActions.remove(index);
        int startIndex = index == 0 ? index : index - 1;
        // After removal the neighbours that now touch are index-1 and index; when the last element
        // was removed there is no right neighbour.
        int stopIndex = index == fActions.size() ? index - 1 : index;
        validateActionChain(startIndex, stopIndex);
        action.removePropertyChangeListener(fPropertyPropogator);
        syncStates();
    }

    /**
     * Removes a passive action.
     * 
     * @param action
     *            the passive action to remove
     */
    public void removePassiveExtendedAction(IExtendedAction action) {
        fPassiveActions.remove(action);
        action.removePropertyChangeListener(fPropertyPropogator);
        syncStates();
    }

    public int getExtendedActionCount() {
        return fActions.size();
    }

    @Override
    public void IExtendedAction_setConsumable(Object consumable)
            throws ExtendedActionException {
        // first guy does the consuming
        IExtendedAction firstAction = fActions.firstElement();
        firstAction.IExtendedAction_setConsumable(consumable);
    }

    @Override
    public Object IExtendedAction_getProduct() throws ExtendedActionException {
        // last guy has the product
        IExtendedAction lastAction = fActions.lastElement();
        return lastAction.IExtendedAction_getProduct();
    }

    @Override
    public void doTearDown() {
        doTheTearDown(fActions);
        doTheTearDown(fPassiveActions);
    }

    private void doTheTearDown(Vector<IExtendedAction> actions) {
        for (IExtendedAction anAction : actions) {
            anAction.IExtendedAction_tearDown();
            anAction.removePropertyChangeListener(fPropertyPropogator);
        }
    }

    private void validateActionChain(int start, int end) {
        // Zero or one element in range means no producer to consumer link to check.
        if (end <= start)
            return;

        for (int i = start + 1; i <= end; i++) {
            IExtendedAction previousAction = fActions.elementAt(i - 1);
            IExtendedAction currentAction = fActions.elementAt(i);
            // A consumer must directly follow a producer; a non-consumer may follow anything.
            if (currentAction.IExtendedAction_isConsumer()
                    && !previousAction.IExtendedAction_isProducer()) {
                throw new IllegalArgumentException("Command #" + (i - 1) + " "
                        + "does not produce anything "
                        + "for the consuming action that follows. Compound: "
                        + toString() + " supposedProducer: "
                        + previousAction.toString());
            }
        }

    }

    /**
     * {@inheritDoc}
     * 
     * <p>
     * Clears the list of triggered actions before triggering so that, if the
     * chain is cancelled, only the actions that actually ran are undone.
     * </p>
     */
    @Override
    public void doTriggerAction(ActionEvent actionEvent)
            throws ExtendedActionException {
        try {
            fTriggeredActions.clear();
            triggerChainedActions(actionEvent);
        } catch (ExtendedActionException ae) {
            throwExceptionWithCompoundMessage(ae, ExtendedActionException.kTrigger); // trigger failed
        }
    }

    @Override
    public void doUndoAction() throws ExtendedActionException {
        try {
            undoChainedActions();
        } catch (ExtendedActionException ae) {
            throwExceptionWithCompoundMessage(ae, ExtendedActionException.kReverse); // undo failed
        }
    }

    @Override
    public void doRedoAction() throws ExtendedActionException {
        try {
            redoChainedActions();
        } catch (ExtendedActionException ae) {
            throwExceptionWithCompoundMessage(ae, ExtendedActionException.kRedo); // redo failed
        }
    }

    protected void triggerChainedActions(final ActionEvent actionEvent)
            throws ExtendedActionException {
        // invoke and wait only when it's all on the swing thread
        boolean isAllOnSwingThread = isAllOnSwingThread();
        // Marshalling the whole chain is done only when every child needs the Swing thread;
        // otherwise each child is marshalled on its own in triggerAction.
        if (isAllOnSwingThread
                && (!SwingUtilities.isEventDispatchThread())) {
            IRunnable<ExtendedActionException> runnable = 
                new IRunnable<ExtendedActionException>() {
                    @Override
                    public void run() throws ExtendedActionException {
                        // Re-enters doTriggerAction on the event thread, which clears
                        // fTriggeredActions again and goes to the else branch there since the
                        // thread test then fails.
                        doTriggerAction(actionEvent);
                    }
            };
            SwingRunnableUtilities.invokeAndWait(runnable);
        } else {
            doTriggerChainedActions(actionEvent);
        }
    }
    
    @Override
    public boolean isSwingThreadRequired() {
        return isAllOnSwingThread();
    }

    private boolean isAllOnSwingThread(){
        // An empty chain counts as all on the Swing thread.
        boolean isAllOnSwingThread = true;
        for (IExtendedAction action : fActions) {
            if (!action.isSwingThreadRequired()){
                isAllOnSwingThread =  false;
                break;
            }
        }
        return isAllOnSwingThread;
    }
    
    protected void doTriggerChainedActions(ActionEvent actionEvent)
            throws ExtendedActionException {
        for (int i = 0; i < fActions.size(); i++) {
            final IExtendedAction action = fActions.get(i);
            // When state is shared, the compound is enabled only if all children are, so disabled
            // children are not skipped; when unshared, disabled children are skipped.
            if (fShareEnabledState == true || action.isEnabled()) {
                triggerAction(action, actionEvent);
                if (action.IExtendedAction_wasCancelled()) {
                    setCancelled(true);
                    // destructive compounds cannot be undone
                    if (IExtendedAction_getActionType() == kDestructiveExtendedAction)
                        return;
                    // Cancelled action is not in fTriggeredActions, so only the ones before it are
                    // undone, newest first.
                    undoChainedActions();
                    return;
                }

                fTriggeredActions.add(action);

                // The product goes only to the next action in the list, even if that one is
                // disabled and skipped later.
                if (action.IExtendedAction_isProducer()) {
                    // push the product forward
                    if (i != fActions.size() - 1) { // not the last guy?
                        IExtendedAction nextAction = fActions.elementAt(i + 1);
                        if (nextAction.IExtendedAction_isConsumer()) {
                            Object product = action.IExtendedAction_getProduct();
                            nextAction.IExtendedAction_setConsumable(product);
                        }
                    }
                }
            } // end if enabled
        } // end for each command
    }

    
    private void triggerAction(final IExtendedAction action,
            final ActionEvent actionEvent) throws ExtendedActionException {
        // invoke and wait only when necessary
        if ((action.isSwingThreadRequired())
                && (!SwingUtilities.isEventDispatchThread())) {
            IRunnable<ExtendedActionException> runnable = 
                new IRunnable<ExtendedActionException>() {
                    @Override
                    public void run() throws ExtendedActionException {
                        action.IExtendedAction_triggerAction(actionEvent);
                    }
            };
            SwingRunnableUtilities.invokeAndWait(runnable);
        } else {
            action.IExtendedAction_triggerAction(actionEvent);
        }
    }

    /**
     * Undoes all the undoable actions that were triggered, in reverse order.
     */
    protected void undoChainedActions() throws ExtendedActionException {
        int actionType;
        for (int i = fTriggeredActions.size() - 1; i >= 0; i--) {
            IExtendedAction action = fTriggeredActions.elementAt(i);
            actionType = action.IExtendedAction_getActionType();
            // Only an assertion; a destructive child should never reach here because a compound
            // with one is itself destructive.
            Assertion.wilyAssert(actionType != kDestructiveExtendedAction,
                    "undoChainedAction() shouldn't be called when the compound action is destructive");

            if (actionType == kTwoWayExtendedAction) // undoable
                action.IExtendedAction_undoAction();
        }
    }

    protected void redoChainedActions() throws ExtendedActionException {
        int actionType;
        for (int i = 0; i < fTriggeredActions.size(); i++) {
            IExtendedAction action = fTriggeredActions.elementAt(i);
            actionType = action.IExtendedAction_getActionType();
            Assertion.wilyAssert(actionType != kDestructiveExtendedAction,
                    "redoChainedActions shouldn't be called when the compound action is destructive");

            if (actionType == kTwoWayExtendedAction) // undoable
                action.IExtendedAction_redoAction();

            // Products are passed along the triggered list, not the full list, so they follow what
            // actually ran.
            if (action.IExtendedAction_isProducer()) {
                // push the product forward
                if (i != fTriggeredActions.size() - 1) { // not the last guy?
                    IExtendedAction nextAction = fTriggeredActions
                            .elementAt(i + 1);
                    if (nextAction.IExtendedAction_isConsumer()) {
                        Object product = action.IExtendedAction_getProduct();
                        nextAction.IExtendedAction_setConsumable(product);
                    }
                }
            }

        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // false forces the compound off whatever its children say; true only lifts the force and
        // lets children decide.
        fForceUnenabled = !enabled;
        syncEnabledState();
    }

    private void syncStates() {
        syncEnabledState();
        syncActionTypeState();
        syncIsConsumerState();
        syncIsProducerState();
    }

    private void syncEnabledState() {
        if (fShareEnabledState) {
            syncSharedEnabledState();
        } else {
            syncUnsharedEnabledState();
        }
    }

    /**
     * All active and passive actions must be enabled.
     */
    private void syncSharedEnabledState() {
        boolean enabled = true;
        int i;
        if (fForceUnenabled) {
            enabled = false;
        } else {
            int actionsSize = fActions.size();
            // all actions must be enabled (sharing state)
            for (i = 0; i < actionsSize && enabled; i++) {
                enabled = (fActions.elementAt(i)).isEnabled();
            }
            int passiveActionsSize = fPassiveActions.size();
            for (i = 0; i < passiveActionsSize && enabled; i++) {
                enabled = (fPassiveActions.elementAt(i)).isEnabled();
            }
        }
        super.setEnabled(enabled);
    }

    /**
     * At least one active or passive action must be enabled.
     */
    private void syncUnsharedEnabledState() {
        boolean enabled = false;
        int i;
        if (!fForceUnenabled) {
            // at least one action must be enabled
            for (i = 0; i < fActions.size() && !enabled; i++) {
                enabled = (fActions.elementAt(i)).isEnabled();
            }
            for (i = 0; i < fPassiveActions.size() && !enabled; i++) {
                enabled = (fPassiveActions.elementAt(i)).isEnabled();
            }
        }
        super.setEnabled(enabled);
    }

    private void syncActionTypeState() {
        int compoundActionType = kOneWayExtendedAction;
        int actionsSize = fActions.size();
        for (int i = 0; i < actionsSize
                && compoundActionType != kDestructiveExtendedAction; i++) {
            IExtendedAction action = fActions.elementAt(i);
            int componentActionType = action.IExtendedAction_getActionType();
            if (componentActionType == kDestructiveExtendedAction) {
                compoundActionType = kDestructiveExtendedAction;
            } else if (componentActionType == kTwoWayExtendedAction) {
                compoundActionType = kTwoWayExtendedAction;
            }
        }
        setActionType(compoundActionType);
    }

    private void syncIsConsumerState() {
        if (fActions.size() == 0) {
            setIsConsumer(false);
        } else {
            // Consumer and producer status come from the chain's ends, matching where consumable
            // and product go.
            setIsConsumer(fActions.firstElement().IExtendedAction_isConsumer());
        }
    }

    private void syncIsProducerState() {
        if (fActions.size() == 0) {
            setIsProducer(false);
        } else {
            setIsProducer(fActions.lastElement().IExtendedAction_isProducer());
        }
    }

    private void throwExceptionWithCompoundMessage(ExtendedActionException ae,
            int whichVerb) throws ExtendedActionException {
        ILocalizableMessage compoundUserMessage = ae
                .ILocalizableException_getLocalizableMessage();
        // The user message is kept from the cause; only the developer message is prefixed.
        String compoundExceptionMessage = "CompoundExtendedAction.trigger failed: "
                + ae.getMessage();
        throw new ExtendedActionException(
                this, ae, compoundExceptionMessage, compoundUserMessage,
                whichVerb);
    }

    /**
     * Re-syncs the compound's state whenever one of its actions changes.
     */
    private class PropertyPropogator implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            syncStates();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CompoundExtendedAction newCompoundExtendedAction = (CompoundExtendedAction) super
                .clone();
        newCompoundExtendedAction.fShareEnabledState = fShareEnabledState;
        newCompoundExtendedAction.fForceUnenabled = fForceUnenabled;
        newCompoundExtendedAction.fPropertyPropogator = newCompoundExtendedAction.new PropertyPropogator();
        // Children are cloned so the copy does not share state; triggered entries are mapped to
        // their clones to keep undo history.
        newCompoundExtendedAction.fTriggeredActions = new Vector<IExtendedAction>();
        newCompoundExtendedAction.fActions = new Vector<IExtendedAction>();
        for (IExtendedAction anAction : fActions) {
            IExtendedAction clonedAction = (IExtendedAction) anAction.clone();
            // addExtendedAction re-validates and hooks the copy's own listener, which re-syncs
            // the copy.
            newCompoundExtendedAction.addExtendedAction(clonedAction);
            if (fTriggeredActions.contains(anAction))
                newCompoundExtendedAction.fTriggeredActions.add(clonedAction);
        }
        newCompoundExtendedAction.fPassiveActions = new Vector<IExtendedAction>();
        for (IExtendedAction anAction : fPassiveActions) {
            IExtendedAction clonedAction = (IExtendedAction) anAction.clone();
            newCompoundExtendedAction.addPassiveExtendedAction(clonedAction);
        }
        return newCompoundExtendedAction;
    }

    @Override
    public String toString() {
        return "(" + "CompoundExtendedAction ACTIONS: " + actionsToString()
                + "TRIGGERED ACTIONS: " + triggeredActionsToString()
                + "PASSIVE ACTIONS: " + passiveActionsToString() + ") ";
    }

    private String actionsToString() {
        return vectorToString(fActions);
    }

    private String triggeredActionsToString() {
        return vectorToString(fTriggeredActions);
    }

    private String passiveActionsToString() {
        return vectorToString(fPassiveActions);
    }

    private String vectorToString(Vector<IExtendedAction> v) {
        String result = "";
        int j = 0;
        for (IExtendedAction action : v) {
            result += "(" + "[" + j + "] " + action + ") ";
            j++;
        }
        return result;
    }

}
