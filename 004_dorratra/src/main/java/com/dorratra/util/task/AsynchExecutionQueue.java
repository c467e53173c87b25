/*
 * Runs submitted items one at a time on the task's worker thread. Each item is wrapped so that a
 * caller can block until the worker has executed or aborted it. doTask loops: it honours pause,
 * stops on cancel by aborting every pending item, and otherwise dequeues and runs the next item.
 * Cancel and pause also interrupt the worker, so a thread blocked waiting for an item wakes and
 * sees the new state. The fStopping flag together with the shared clear lock ensures that an item
 * enqueued while the queue shuts down is still aborted.
 */
package com.dorratra.util.task;

import com.dorratra.util.adt.BlockingQueue;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.thread.IThreadFactory;

public class AsynchExecutionQueue extends AAsynchTask implements
  IExecutionQueue {
    private static final String kDefaultName =
      "Asynchronous Execution Queue";

    private final String                  fName;
    private final BlockingQueue           fInternalQueue;
    private final IStringLocalizer        fLocalizer;
    private final IModuleFeedbackChannel  fFeedback;
    private final IThreadFactory          fThreadFactory;
    private final Object                  fClearLock = new Object();
    /**
     * Set by the worker before its final drain, and volatile so that enqueuing threads see it
     * without taking a lock.
     */
    private volatile boolean              fStopping;

    public AsynchExecutionQueue() {
        this(kDefaultName, null, null, null, true);
    }

    public AsynchExecutionQueue(String name) {
        this(name, null, null, null, true);
    }

    public AsynchExecutionQueue(String name,
                                IModuleFeedbackChannel feedback,
                                IStringLocalizer localizer) {
        this(name, feedback, localizer, null, true);
    }

    public AsynchExecutionQueue(String name,
                                IModuleFeedbackChannel feedback,
                                IStringLocalizer localizer,
                                boolean shouldStart) {
        this(name, feedback, localizer, null, shouldStart);
    }

    public AsynchExecutionQueue(String name,
                                IModuleFeedbackChannel feedback,
                                IStringLocalizer localizer,
                                IThreadFactory factory) {
        this(name, feedback, localizer, factory, true);
    }

    /**
     * When shouldStart is false, start must be called before cancel or pause, because those
     * interrupt the thread, and interruptTask throws without one.
     */
    public AsynchExecutionQueue(String name,
                                IModuleFeedbackChannel feedback,
                                IStringLocalizer localizer,
                                IThreadFactory factory,
                                boolean shouldStart) {
        super();
        fName = name;
        fFeedback = feedback;
        fLocalizer = localizer;
        fThreadFactory = factory;

        fInternalQueue = new BlockingQueue(fName, fFeedback);

        try {
            if ( shouldStart )
                start();
        } catch (TaskAlreadyStartedException tase) {
            // This should never be reached
        }
    }

    /**
     * Without a factory the worker is a daemon thread named fName. With a factory its name gets "
     * Execution" appended.
     */
    public void start()
      throws TaskAlreadyStartedException {
        if ( fThreadFactory != null )
            super.ITask_startTask(fName + " Execution", fThreadFactory);
        else
            super.ITask_startTask(fName, true);
    }

    protected void initialize() {
        super.initialize();
        // A reset queue takes items again once it is started anew.
        fStopping = false;
    }

    private boolean hasFeedbackAndLocalizer() {
        return (fFeedback != null) && (fLocalizer != null);
    }

    private IModuleFeedbackChannel getModuleFeedback() {
        return fFeedback;
    }

    private IStringLocalizer getStringLocalizer() {
        return fLocalizer;
    }

    public void setMaxQueueSize(int limit) {
        fInternalQueue.setLimit(limit);
    }

    public void setQueueDebuggingFeature(String whichFeature, String logMessage, Object parameter) {
        fInternalQueue.setDebuggingFeature(whichFeature, logMessage, parameter);
    }

    /**
     * Each pass checks pause and then cancel before blocking for the next item. An interrupt from
     * cancel or pause therefore leads back to these checks.
     */
    protected void doTask() throws TaskException {
        IExecutableItem item = null;
        while (true) {
            IInterruptSource_pauseIfNecessary();
            // The cancelled state is already set here, but hasCancelled calls setState again,
            // whose notifyAll wakes state waiters. After return, CoreTask's forceFinished keeps
            // state 5, and handlers get taskCancelled.
            if ( IInterruptSource_shouldStop() ) {
                fStopping = true;
                clearQueue();
                IInterruptSource_hasCancelled();
                return;
            }

            try {
                item = (IExecutableItem) fInternalQueue.interruptableDequeue();
                try {
                    if ( item.IExecutableItem_shouldStillExecute() )
                        item.IExecutableItem_execute();
                    else
                        item.IExecutableItem_executionAborted();
                } catch (Throwable t) {
                    // An item's failure never stops the queue. It is logged only when both
                    // feedback and localizer were supplied, and otherwise dropped.
                    if ( hasFeedbackAndLocalizer() ) {
                        getModuleFeedback().warn(
                          getStringLocalizer().IStringLocalizer_getLocalizedString("Asynch_Execution_Queue_Item_Execution_Failed"));
                        getModuleFeedback().error(t);
                    }
                } finally {
                    // The cast holds because enqueue is reached only through the two add methods,
                    // which always wrap. Setting fDone and notifying under the wrapper's monitor
                    // releases an addExecutableItemAndWait caller.
                    synchronized ( item ) {
                        ((WrapperItem) item).fDone = true;
                        item.notifyAll(); // in case someone is waiting
                    }
                    item = null; // to keep garbage collector working if waiting
                }
            } catch (InterruptedException ie) {}
        }
    }

    /**
     * Returns true only if the item is queued and the worker is not stopping. A completed queue
     * aborts the item at once. If stopping began after the worker's own drain checked the queue,
     * this drain catches the item instead. Either way the item is marked done.
     */
    private boolean enqueue(IExecutableItem item) {
        if ( ITask_isCompleted() == false ) {
            boolean queued = fInternalQueue.enqueue(item);
            if ( queued && fStopping ) {
                clearQueue();
                return false;
            }
            return queued;
        } else {
            cancelItem(item);
            return false;
        }
    }

    /**
     * fClearLock keeps the worker and an enqueuing thread from draining at once, so each item is
     * aborted exactly once.
     */
    private void clearQueue() {
        synchronized ( fClearLock ) {
            while ( fInternalQueue.isEmpty() == false ) {
                try {
                    IExecutableItem item = (IExecutableItem) fInternalQueue.dequeue();
                    cancelItem(item);
                } catch (InterruptedException ie) {
                    // this should never happen
                }
            }
        }
    }

    /**
     * Abort failures are logged at verbose level, and only with feedback and localizer. The
     * finally still marks the wrapper done so that a waiting caller is released.
     */
    private void cancelItem(IExecutableItem item) {
        try {
            item.IExecutableItem_executionAborted();
        } catch (Throwable t) {
            if ( hasFeedbackAndLocalizer() ) {
                if ( getModuleFeedback().isVerboseEnabled() )
                    getModuleFeedback().warn(
                      getStringLocalizer().IStringLocalizer_getLocalizedString("Asynch_Execution_Queue_Cancel_Failed"));
                getModuleFeedback().verbose(t);
            }
        } finally {
            synchronized ( item ) {
                ((WrapperItem) item).fDone = true;
                item.notifyAll(); // in case someone is waiting
            }
        }
    }

    public void IExecutionQueue_addExecutableItem(IExecutableItem item) {
        enqueue( new WrapperItem(item) );
    }

    /**
     * Locking the wrapper before enqueue means the worker's notifyAll cannot run until this thread
     * is in wait. That notification is therefore never missed. Calling this from an item running
     * on this queue's own worker would wait forever. An interrupt ends the wait early.
     */
    public void IExecutionQueue_addExecutableItemAndWait(IExecutableItem item) {
        WrapperItem wrapper = new WrapperItem(item);
        synchronized ( wrapper ) {
            if ( enqueue(wrapper) ) {
                try {
                    while ( !wrapper.fDone )
                        wrapper.wait();
                } catch (InterruptedException ie) {}
            }
        }
    }

    /**
     * Returns once the worker has run or aborted a no-op marker added after the caller's earlier
     * items.
     */
    public void IExecutionQueue_syncWithQueue() {
        IExecutionQueue_addExecutableItemAndWait(new MarkerItem());
    }

    public void IExecutionQueue_stop() {
        IInterruptableTask_cancelAsynch();
    }

    /**
     * The state changes before the interrupt, so a worker woken from its blocking dequeue finds
     * the cancelled state on its next check.
     */
    public void IInterruptableTask_cancelAsynch() {
        super.IInterruptableTask_cancelAsynch();
        interruptTask();
    }

    public void IInterruptableTask_cancelSynch() {
        super.IInterruptableTask_cancelAsynch();
        interruptTask();
        super.IInterruptableTask_cancelSynch();
    }

    /**
     * The interrupt frees a worker blocked on an empty queue, so the loop reaches
     * pauseIfNecessary.
     */
    public void IInterruptableTask_pauseAsynch() {
        super.IInterruptableTask_pauseAsynch();
        interruptTask();
    }

    public void IInterruptableTask_pauseSynch() {
        super.IInterruptableTask_pauseAsynch();
        interruptTask();
        super.IInterruptableTask_pauseSynch();
    }

    /**
     * Gives every submission its own completion flag, so the same item added twice is tracked
     * separately.
     */
    private static final class WrapperItem implements IExecutableItem {
        private IExecutableItem fItem;
        /**
         * Guarded by this wrapper's monitor; written by the worker, read by a waiting caller.
         */
        boolean fDone;

        public WrapperItem(IExecutableItem item) {
            fItem = item;
        }

        public boolean IExecutableItem_shouldStillExecute() {
            return fItem.IExecutableItem_shouldStillExecute();
        }

        public void IExecutableItem_executionAborted() {
            fItem.IExecutableItem_executionAborted();
        }

        public void IExecutableItem_execute() {
            fItem.IExecutableItem_execute();
        }
    }

    private static final class MarkerItem extends ASimpleExecutableItem {
        public MarkerItem() {}
        public void IExecutableItem_execute() {
            // do nothing
        }
    }
}
