package com.dorratra.ui.selection;

import com.dorratra.ui.action.AExtendedActionWrapper;
import com.dorratra.ui.action.ExtendedActionException;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.wilyassert.Assertion;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * This class is used to manage and broker the current selection.  It keeps 
 * track of the current selection and listeners, and notifies the listeners when
 * the current selection changes.
 *
 */
public class SelectionBroker {

    /**
     * The selection change listener list.
     * { ISelectionChangeListener }
     */
    private final Set<ISelectionChangeListener> fSelectionChangeListeners = new HashSet<ISelectionChangeListener>();

    /**
     * This is the current selection.
     */
    private Selection fCurrentSelection = kEmptySelection;

    /**
     * This determines whether or not selection changes are instantly processed, or whether
     * they're queued.  They should be queued if the "target" Selection is being 
     * executed via, for example, a ExtendedUndoableAction doTriggerAction, doUndoAction,
     * or doRedoAction.
     */
    private boolean fForceQueueing;

    /**
     * This is the cache of queued selection change requests.  They accumulate in order
     * here eventually to be processed.  Processing only occurs when this SelectionBroker
     * is not queueing.
     *
     * { QueuedSelectionChange }
     */
    private final Queue<AQueuedSelectionChange> fQueuedSelectionChangeRecords;

    /**
     * this is the Empty Singleton Selection. (final)
     */
    public static final Selection kEmptySelection = (new SelectionFactory()).createSelection();

    //
    //  ctor
    //  ---------------------------------------------------------------
    //
    /**
     * Starts without forced queueing and with an empty change queue.
     */
    public SelectionBroker() {
        // Queueing starts off, so changes are applied as soon as they are requested.
        setForceQueueing(false);
        fQueuedSelectionChangeRecords = new LinkedList<AQueuedSelectionChange>();
    }

    //
    //  MergeSelection
    //  ---------------------------------------------------------------
    //
    /**
     * Merges a source selection X with the current selection C, producing
     * the resulting selection C' which will contain selectables from both X 
     * and C.  Whether or not it supports top-level selectable replace per type
     * is given by the supplied flag.  If that flag is true, then if X contains
     * a top-level selectable of type T, then C' will not contain any selectables
     * of type T that were in C.  If the flag is false, then all selectables from both
     * X and C will be in C'
     *
     * @param source -- the source which initiated this request.
     * @param selectionToMerge -- for optimal behaviour, this selection
     *                          should be constructed using a SelectionFactory.
     * @param replaceTopLevelSelectablesOfSameType -- whether or not to replace any
     *                          top-level selectables of the same type as found in selectionToMerge.
     * @param selectionChangeInitiator -- the initiator of the selection change request
     */
    public void mergeWithCurrentSelection(
            Object source,
            Selection selectionToMerge,
            boolean replaceTopLevelSelectablesOfSameType,
            ISelectionChangeInitiator selectionChangeInitiator
    ) {

        // A null merge selection fails here instead of later, when the queued change is applied.
        Assertion.wilyAssert(selectionToMerge != null);

        // Every change goes through the queue, even when not queueing, so all changes are applied
        // in request order by one path.
        queueSelectionChange(
                new QueuedMergeSelection(
                source,
                selectionToMerge,
                replaceTopLevelSelectablesOfSameType,
                selectionChangeInitiator));
        // With forced queueing on this does nothing; the queued change waits until the wrapping
        // action ends.
        triggerProcessQueuedSelectionChanges();
    }

    //
    //  ReplaceInSelection
    //  ---------------------------------------------------------------
    //

    /**
     * All top-level selectables of the current selection that are contained
     * in selectablesToReplace are removed, and the top-level selectables of
     * replacingSelectables are added.
     * 
     * @param source -- the source initiating the request
     * @param selectablesToReplace -- the selectables we are attempting to replace
     * with their counterpart from replacingSelectable
     * @param replacingSelectables -- the selectables to replace the selectables
     * in selectablesToReplace.
     */
    public synchronized void replaceInCurrentSelection(
            Object source,
            Selection selectablesToReplace,
            Selection replacingSelectables,
            ISelectionChangeInitiator selectionChangeInitiator) {

        Assertion.wilyAssert(selectablesToReplace != null);
        Assertion.wilyAssert(replacingSelectables != null);

        // The resulting selection is computed when the change is dequeued, from the current
        // selection at that time, not at request time.
        queueSelectionChange(
                new QueuedReplaceInSelection(
                source,
                selectablesToReplace,
                replacingSelectables,
                selectionChangeInitiator));
        triggerProcessQueuedSelectionChanges();
    }
    
    /**
     * clears the current selection
     */
    public synchronized void clearCurrentSelection(Object source) {
        // bail out if current selection is already empty
        if (getCurrentSelection() == null || getCurrentSelection().getAllSelectables().size() == 0 ) {
            return;
        }
        // Clearing bypasses the queue and vetoes, applying at once even while forced queueing is
        // on.
        final Selection aSelection = new Selection(new HashSet<ASelectable>());
        setCurrentSelectionAndNotify(source, aSelection);
    }

    /**
     * Replaces the current selection entirely with a different selection.
     * Unlike replaceInCurrentSelection, top-level selectables of the current
     * selection are not preserved.
     */
    public synchronized void overwriteCurrentSelection(
            Object source,
            Selection selectablesToReplace,
            Selection replacingSelectables,
            ISelectionChangeInitiator selectionChangeInitiator) {

        Assertion.wilyAssert(selectablesToReplace != null);
        Assertion.wilyAssert(replacingSelectables != null);

        // Passing false drops every current top-level selectable, so the result holds only
        // replacingSelectables.
        queueSelectionChange(
                new QueuedReplaceInSelection(
                source,
                selectablesToReplace,
                replacingSelectables,
                selectionChangeInitiator,
                false));
        triggerProcessQueuedSelectionChanges();
    }

    /**
     * @param extendedAction -- An action that likely causes sequences
     *                          of selection changes.  The selection changes
     *                          will be queued to save costly intermediary empty selections
     *                          and listeners for such selections.
     *
     * @return an action that simply forces selection change  queueing.
     */
    public IExtendedAction makeForceQueueSelectionChangesAction(
            IExtendedAction extendedAction) {
        // The returned wrapper delays selection changes until the wrapped action finishes, so
        // listeners see only the final selection.
        return new QueueSelectionChangesActionWrapper(extendedAction);
    }

    /**
     * Triggers processing of the Queued selection changes.
     */
    private synchronized void triggerProcessQueuedSelectionChanges() {

        // While forced queueing is on, changes pile up in order; they are drained once it is
        // switched off.
        if (!fForceQueueing) {

            // Poll until empty, so changes queued by listeners while this drains are handled in
            // the same pass.
            for (AQueuedSelectionChange change = fQueuedSelectionChangeRecords.poll();
                    change != null;
                    change = fQueuedSelectionChangeRecords.poll()) {
                handleQueuedSelectionChange(change);
            }
        }
    }

    private synchronized void setForceQueueing(
            boolean forceQueueing) {
        fForceQueueing = forceQueueing;
    }
    //
    //  addSelectionChangeListener
    //  ---------------------------------------------------------------
    //

    public synchronized void addSelectionChangeListener(ISelectionChangeListener aSelectionChangeListener) {
        fSelectionChangeListeners.add(aSelectionChangeListener);
    }

    //
    //  removeSelectionChangeListener
    //  ---------------------------------------------------------------
    //

    public synchronized void removeSelectionChangeListener(ISelectionChangeListener aSelectionChangeListener) {
        fSelectionChangeListeners.remove(aSelectionChangeListener);
    }

    //
    //  handleQueuedSelectionChange
    //  ---------------------------------------------------------------
    //
    /**
     * Processes the selection change based on what is currently the current 
     * selection and the change described in the queuedSelectionChange that
     * was just dequeued.
     * 
     * @param queuedSelectionChange
     */
    private synchronized void handleQueuedSelectionChange(
            AQueuedSelectionChange queuedSelectionChange) {

        // get the result of the selectionChange from current selection
        final Selection newSelection = queuedSelectionChange.getResultingSelection(fCurrentSelection);

        // check if the new selection may be executed
        final boolean vetoed = selectionChangeVetoed(newSelection);

        // notify initiator if selection change was vetoed, otherwise set new current selection.
        if (vetoed) {
            // The initiator must not be null here; a vetoed change with no initiator would fail at
            // this call.
            queuedSelectionChange.getSelectionChangeInitiator().
                    ISelectionChangeInitiator_selectionChangeVetoed();
        } else {
            setCurrentSelectionAndNotify(queuedSelectionChange.getSource(), newSelection);
        }

    }

    /**
     * Queues the supplied queuedSelectionChange.  No further processing of
     * that QueuedSelectionChange will occur.
     * 
     * @param queuedSelectionChange
     */
    private synchronized void queueSelectionChange(
            AQueuedSelectionChange queuedSelectionChange) {

        fQueuedSelectionChangeRecords.offer(queuedSelectionChange);
    }

    /** 
     * Sets fCurrentSelection to the supplied selection and notifies
     * all listeners of the selection change.
     */
    private synchronized void setCurrentSelectionAndNotify(
            Object source,
            Selection selection) {

        // Both checks skip notifying when the new selection is the same object or equal to the
        // current one.
        if (selection == fCurrentSelection) {
            return;
        }
        if (selection != null && selection.equals(fCurrentSelection)) {
            return;
        }

        fCurrentSelection = selection;
        // Listeners are notified while the broker lock is held, so they run on the caller's thread
        // and may call back into the broker.
        notifySelectionChanged(source, fCurrentSelection);
    }

    //
    //  getCurrentSelection
    //  ---------------------------------------------------------------
    //
    public synchronized Selection getCurrentSelection() {
        return fCurrentSelection;
    }

    //
    //  notifySelectionChanged
    //  ---------------------------------------------------------------
    //
    /**
     * This method notifies all listeners of the current selection change.
     */
    private void notifySelectionChanged(
            Object source,
            Selection newSelection) {

        final HashSet<ISelectionChangeListener> selectionChangeListenersCopy;
        synchronized (this) {
            // make a copy of the set, in case it gets modified while calling the listeners
            selectionChangeListenersCopy = new HashSet<ISelectionChangeListener>(fSelectionChangeListeners);
        }

        for (ISelectionChangeListener aSelectionChangeListener : selectionChangeListenersCopy) {
            // Each listener gets its own event object carrying the same source and selection.
            final SelectionChangedEvent selectionChangeEvent = new SelectionChangedEvent(source, newSelection);
            aSelectionChangeListener.ISelectionChangeListener_selectionChanged(
                    selectionChangeEvent);
        }
    }

    //
    //  selectionChangeVetoed
    //  ---------------------------------------------------------------
    //

    private boolean selectionChangeVetoed(
            Selection selection) {

        boolean vetoed = false;

        final HashSet<ISelectionChangeListener> selectionChangeListenersCopy;
        synchronized (this) {
            // make a copy of the set, in case it gets modified while calling the listeners
            selectionChangeListenersCopy = new HashSet<ISelectionChangeListener>(fSelectionChangeListeners);
        }

        final Iterator<ISelectionChangeListener> selectionChangeListenerIterator = selectionChangeListenersCopy.iterator();
        // Polling stops at the first veto, so later listeners are never asked.
        while (selectionChangeListenerIterator.hasNext() && !vetoed) {
            final ISelectionChangeListener aSelectionChangeListener = selectionChangeListenerIterator.next();

            vetoed = aSelectionChangeListener.ISelectionChangeListener_vetoSelectionChange(selection);
        }

        return vetoed;
    }

    //
    //  AQueuedSelectionChange
    //  ---------------------------------------------------------------
    //

    /**
     * This is the root of the QueuedSelectionChange class family.
     */
    private abstract class AQueuedSelectionChange {

        /**
         * The source of the selection change.
         */
        private final Object fSource;

        /**
         * The initiator of the selection change.
         */
        private final ISelectionChangeInitiator fSelectionChangeInitiator;

        protected AQueuedSelectionChange(Object source, ISelectionChangeInitiator selectionChangeInitiator) {
            fSource = source;
            fSelectionChangeInitiator = selectionChangeInitiator;
        }

        public abstract Selection getResultingSelection(Selection currentSelection);

        /**
         * @return the source of this QueuedSelectionChange.  Used for 
         * notifying changes.
         */
        public Object getSource() {
            return fSource;
        }

        public ISelectionChangeInitiator getSelectionChangeInitiator() {
            return fSelectionChangeInitiator;
        }
    }

    //
    //  QueuedMergeSelection
    //  ---------------------------------------------------------------
    //
    /**
     * A queued Selection MERGE technique.
     */
    private class QueuedMergeSelection extends AQueuedSelectionChange {

        /**
         * The selection to merge with the current selection.
         */
        private final Selection fSelectionToMerge;

        /**
         * Whether or not this selection change should represent a replace
         * in the current selection of any top-level selectable types in
         * fSelectionToMerge.
         */
        private final boolean fReplaceTopLevelSelectablesOfSameType;

        //
        //  ctor
        //  ---------------------------------------------------------------
        //

        public QueuedMergeSelection(
                Object source,
                Selection selectionToMerge,
                boolean replaceTopLevelSelectablesOfSameType,
                ISelectionChangeInitiator selectionChangeInitiator) {

            super(source, selectionChangeInitiator);

            fSelectionToMerge =
                    selectionToMerge;
            fReplaceTopLevelSelectablesOfSameType =
                    replaceTopLevelSelectablesOfSameType;
        }

        //
        //  getResultingSelection
        //  ---------------------------------------------------------------
        //

        @Override
        public Selection getResultingSelection(
                Selection currentSelection) {

            // Merged changes are built as new selections; neither input selection is altered.
            final SelectionFactory selectionFactory =
                    new SelectionFactory();

            final SelectionEnumeration currentSelectionEnumeration =
                    currentSelection.selectionEnumeration();
            final SelectionEnumeration selectionToMergeEnumeration =
                    fSelectionToMerge.selectionEnumeration();

            // always add all top-level selectables from the selection to merge to the new selection
            while (selectionToMergeEnumeration.hasMoreElements()) {
                selectionFactory.addTopLevelSelectable(selectionToMergeEnumeration.nextSelectable());
            }

            // add top-level selectables from the current selection
            while (currentSelectionEnumeration.hasMoreElements()) {

                final ASelectable aSelectable = currentSelectionEnumeration.nextSelectable();

                // replace any top-level selectables of same type as found in selection to merge, if declared to do so
                if (fReplaceTopLevelSelectablesOfSameType &&
                        fSelectionToMerge.hasSelectableOfType(aSelectable.getSelectableType(), false)) {
                    continue;
                }

                // add top-level selectable from original current selection
                selectionFactory.addTopLevelSelectable(aSelectable);
            }

            return selectionFactory.createSelection();
        }
    }

    //
    //  QueuedReplaceInSelection
    //  ---------------------------------------------------------------
    //

    /**
     * A queued Selection Replacement technique. Unless told otherwise, all the
     * top-level selectables that are not matched by selectablesToReplace are preserved.
     */
    private class QueuedReplaceInSelection extends AQueuedSelectionChange {

        /**
         * The top-level selectables we wish to replace in the current
         * selection.
         */
        private final Selection fSelectablesToReplace;

        /**
         * The selectables that will be used to replace any
         * top-level selectables.
         */
        private final Selection fReplacingSelectables;

        /**
         * This determines whether or not top-level selectables from currentSelection
         * which are not contained in fSelectablesToReplace are preserved into
         * the current selection or brushed aside.
         *
         * The default value (true) preserves them.
         * If set to false, no top-level selectables of the current selection will be
         * preserved in the resulting selection.
         */
        private final boolean fPreserveUnreplacedSelectables;

        //
        //  ctor
        //  ---------------------------------------------------------------
        //
        /**
         * Preserves the unreplaced top-level selectables.
         */
        public QueuedReplaceInSelection(
                Object source,
                Selection selectablesToReplace,
                Selection replacingSelectables,
                ISelectionChangeInitiator selectionChangeInitiator) {

            super(source, selectionChangeInitiator);

            fSelectablesToReplace =
                    selectablesToReplace;
            fReplacingSelectables =
                    replacingSelectables;
            fPreserveUnreplacedSelectables =
                    true; // always by default
        }
        
        //
        //  ctor
        //  ---------------------------------------------------------------
        //
        /**
         * If preserveUnreplacedSelectables == true, preserves the unreplaced
         * top-level selectables, if set to false, unreplaced top-level selectables
         * will be brushed aside. 
         */
        public QueuedReplaceInSelection(
                Object source,
                Selection selectablesToReplace,
                Selection replacingSelectables,
                ISelectionChangeInitiator selectionChangeInitiator,
                boolean preserveUnreplacedSelectables) {

            super(source, selectionChangeInitiator);

            fSelectablesToReplace =
                    selectablesToReplace;
            fReplacingSelectables =
                    replacingSelectables;
            fPreserveUnreplacedSelectables =
                    preserveUnreplacedSelectables;
        }
        
        //
        //  getResultingSelection
        //  ---------------------------------------------------------------
        //

        @Override
        public Selection getResultingSelection(Selection currentSelection) {

            // hold top-level selectables to replace
            final Set<ASelectable> topLevelSelectablesToReplace =
                    fSelectablesToReplace.getTopLevelSelectables();

            // new selection is created from added top-level selectables
            final SelectionFactory selectionFactory =
                    new SelectionFactory();

            // will hold on currentSelection top-level selectables
            final SelectionEnumeration currentSelectionEnumeration =
                    currentSelection.selectionEnumeration();

            // holds on replacing selectables top-level selectables
            final SelectionEnumeration replacingSelectablesEnumeration =
                    fReplacingSelectables.selectionEnumeration();

            // get unreplaced selectables
            if (fPreserveUnreplacedSelectables) {

                while (currentSelectionEnumeration.hasMoreElements()) {

                    final ASelectable candidateSelectable = currentSelectionEnumeration.nextSelectable();

                    // Matching uses the set's equality on top-level selectables only; replaced
                    // selectables' children go with them.
                    if (!topLevelSelectablesToReplace.contains(candidateSelectable)) {
                        selectionFactory.addTopLevelSelectable(candidateSelectable);
                    }

                }

            }

            // replace selectables
            while (replacingSelectablesEnumeration.hasMoreElements()) {
                selectionFactory.addTopLevelSelectable(replacingSelectablesEnumeration.nextSelectable());
            }

            return selectionFactory.createSelection();
        }
    }

    //
    //  QueueSelectionChangesActionWrapper
    //  ---------------------------------------------------------------
    //
    /**
     * An ExtendedAction wrapper that forces selection change queueing.
     */
    private class QueueSelectionChangesActionWrapper extends AExtendedActionWrapper {

        /**
         * Serial version UID.
         */
        private static final long serialVersionUID = -2388256060216409155L;

        //
        //  ctor
        //  ---------------------------------------------------------------
        //

        public QueueSelectionChangesActionWrapper(IExtendedAction wrappedExtendedAction) {
            super(wrappedExtendedAction);
        }

        //
        //  doTriggerAction
        //  ---------------------------------------------------------------
        //
        /**
         * This ExtendedUndoableActionWrapper overrides the actual execution
         * of the wrapped extended undoable action.  With some help of
         * the SelectionBroker, it instead forces the queuing of any
         * selection changes that are processed while the wrapped extended
         * undoable action is doTriggerAction, doUndoAction, or doRedoAction.
         */
        @Override
        public void doTriggerAction(ActionEvent actionEvent) throws ExtendedActionException {
            // The flag is set before the wrapped action runs, so every change it makes is queued.
            setForceQueueing(true);
            try {
                super.doTriggerAction(actionEvent);
            } finally {
                setForceQueueing(false);
                triggerProcessQueuedSelectionChanges();
            }
        }

        //
        //  doUndoAction
        //  ---------------------------------------------------------------
        //
        /**
         * This ExtendedUndoableActionWrapper overrides the actual execution
         * of the wrapped extended undoable action.  With some help of
         * the SelectionBroker, it instead forces the queuing of any
         * selection changes that are processed while the wrapped extended
         * undoable action is doTriggerAction, doUndoAction, or doRedoAction.
         */
        @Override
        public void doUndoAction() throws ExtendedActionException {
            setForceQueueing(true);
            try {
                super.doUndoAction();
            } finally {
                setForceQueueing(false);
                triggerProcessQueuedSelectionChanges();
            }
        }

        //
        //  doRedoAction
        //  ---------------------------------------------------------------
        //
        /**
         * This ExtendedUndoableActionWrapper overrides the actual execution
         * of the wrapped extended undoable action.  With some help of
         * the SelectionBroker, it instead forces the queuing of any
         * selection changes that are processed while the wrapped extended
         * undoable action is doTriggerAction, doUndoAction, or doRedoAction.
         */
        @Override
        public void doRedoAction() throws ExtendedActionException {
            setForceQueueing(true);
            try {
                super.doRedoAction();
            } finally {
                setForceQueueing(false);
                triggerProcessQueuedSelectionChanges();
            }
        }
    }
}
