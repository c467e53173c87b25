/*
 * Runs the subclass's doTask once on a thread made by an IThreadFactory and tracks the outcome in
 * an int state. CoreTask moves the state from new to running, then to finished or exception, and
 * finally tells every registered completion handler. State changes go through setState under a
 * private state lock, whose notifyAll lets subclasses wait on state. Thread creation and priority
 * control synchronize on the task object itself. A reset clears the thread and state so the task
 * can be started again, while registered handlers stay.
 */
package com.dorratra.util.task;

import com.dorratra.util.thread.DefaultThreadFactory;
import com.dorratra.util.thread.IThreadFactory;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ATask implements ITask {
    // Constants
    private static final String kTaskThreadName =
      "Task Thread";
    private static final String kNoCurrentTaskThread =
      "There is not a current task thread";

    /**
     * New is 0, running 1, finished 2 and exception 3. isValidState accepts exactly this range.
     */
    protected static final int kNewState = 0;
    protected static final int kRunningState = kNewState + 1;
    protected static final int kFinishedState = kRunningState + 1;
    protected static final int kExceptionState = kFinishedState + 1;
    // Fields
    private int fState;
    private Thread fTaskThread;
    private Vector fTaskCompletionHandlers;
    private TaskException fTaskException;
    private IExecutionQueue fExecutionQueue;

    /**
     * A dedicated private lock type, distinct from the task object, which the synchronized start
     * and priority methods lock.
     */
    private static final class TaskQueueLock {} // only for intrinsic object lock

    private final Object fQueueLock = new TaskQueueLock();

    private static final class TaskStateLock {} // only for intrinsic object lock

    private final Object fStateLock = new TaskStateLock();

    // Constructor
    public ATask() {
        initialize();
    }

    private Object getQueueLock() {
        return fQueueLock;
    }

    protected Object getStateLock() {
        return fStateLock;
    }

    // Utility Methods
    protected void initialize() {
        fState = kNewState;
        fTaskThread = null;
        fTaskException = null;
    }

    // Task Methods
    public synchronized void ITask_startTask() throws TaskAlreadyStartedException {
        ITask_startTask(kTaskThreadName, false);
    }

    public synchronized void ITask_startTask(boolean isDaemon) throws TaskAlreadyStartedException {
        ITask_startTask(kTaskThreadName, isDaemon);
    }

    public synchronized void ITask_startTask(String name, boolean isDaemon) throws TaskAlreadyStartedException {
        ITask_startTask(name, new DefaultThreadFactory(isDaemon));
    }

    /**
     * fTaskThread being non-null is what marks a task as started. Only initialize, through a
     * reset, clears it, so a second start without a reset throws.
     */
    public synchronized void ITask_startTask(String           name,
                                             IThreadFactory   factory
    ) throws TaskAlreadyStartedException {
        if (fTaskThread != null)
            throw new TaskAlreadyStartedException();
        fTaskThread = factory.IThreadFactory_createNewThread(
                             name,
                             new CoreTask());
        fTaskThread.start();
    }

    protected abstract void doTask()
    throws TaskException;

    /**
     * Only TaskException is turned into the exception state. Whichever way doTask ends, handlers
     * run afterwards on this task thread.
     */
    private class CoreTask implements Runnable {
        public void run() {
            try {
                setAsRunning();
                doTask();
                forceFinished();
            } catch (TaskException te) {
                hasException(te);
            }
            notifyTaskCompletionHandlers();
        }
    }

    public boolean ITask_isStarted() {
        return fTaskThread != null;
    }


    public boolean ITask_wasSuccessful() {
        return getState() == kFinishedState;
    }

    public boolean ITask_wasFailed() {
        return getState() == kExceptionState;
    }

    public boolean ITask_isCompleted() {
        int state = getState();
        return isFinishedState(state);
    }

    public TaskException ITask_getException() {
        return fTaskException;
    }

    /**
     * A task that was never started, or has reached a finished state, can be reset. One that is
     * started but still running throws.
     */
    public void ITask_resetTask() throws TaskStillRunningException {
        synchronized ( getStateLock() ) {
            if ( ITask_isStarted() && !ITask_isCompleted() )
                throw new TaskStillRunningException();
            initialize();
        }
    }

    /**
     * Duplicates are allowed, and each registration is notified once. Handlers survive resets
     * because initialize does not clear them.
     */
    public synchronized void ITask_addTaskCompletionHandler(ITaskCompletionHandler taskCompletionHandler) {
        if (fTaskCompletionHandlers == null)
            fTaskCompletionHandlers = new Vector(1);
        fTaskCompletionHandlers.addElement(taskCompletionHandler);
    }

    void notifyTaskCompletionHandlers() {
        if (fTaskCompletionHandlers != null) {
            for (Enumeration taskCompletionHandlers = fTaskCompletionHandlers.elements();
                 taskCompletionHandlers.hasMoreElements(); ) {
                ITaskCompletionHandler taskCompletionHandler =
                  (ITaskCompletionHandler)taskCompletionHandlers.nextElement();
                notifyCompletionHandler(taskCompletionHandler);
            }
        }
    }

    /**
     * Only finished and exception notify anything here. In any other state, the handler is
     * silently skipped.
     */
    protected void notifyCompletionHandler(ITaskCompletionHandler handler) {
        switch(getState()) {
            case kFinishedState:
                handler.ITaskCompletionHandler_taskFinished();
                break;
            case kExceptionState:
                handler.ITaskCompletionHandler_taskFailed(fTaskException);
                break;
        }
    }

    protected boolean isValidState(int state) {
        return (state >= kNewState) && (state <= kExceptionState);
    }

    /**
     * Throws when there is no thread, before the first start or after a reset. setPriority and
     * interruptTask share this rule.
     */
    protected synchronized int getPriority() {
        if (fTaskThread == null)
            throw new IllegalArgumentException(kNoCurrentTaskThread);
        return fTaskThread.getPriority();
    }

    protected synchronized void setPriority(int newPriority) {
        if (fTaskThread == null)
            throw new IllegalArgumentException(kNoCurrentTaskThread);
        fTaskThread.setPriority(newPriority);
    }

    protected synchronized void interruptTask() {
        if (fTaskThread == null)
            throw new IllegalArgumentException(kNoCurrentTaskThread);
        fTaskThread.interrupt();
    }

    /**
     * The exception is stored before the state becomes 3, so readers that see the failed state can
     * fetch it.
     */
    protected void hasException(TaskException te) {
        fTaskException = te;
        synchronized ( getStateLock() ) {
            setState(kExceptionState);
        }
    }

    protected void forceFinished() {
        synchronized ( getStateLock() ) {
            int state = getState();
            if ( isFinishedState(state) == false )
                setState( kFinishedState );
        }
    }

    protected void setAsRunning() {
        synchronized ( getStateLock() ) {
            int state = getState();
            if ( state == kNewState )
                setState( kRunningState );
        }
    }

    /**
     * Callers must hold the state lock, or notifyAll throws IllegalMonitorStateException. An
     * out-of-range state is ignored without error.
     */
    protected void setState( int state ) {
        if ( isValidState(state) ) {
            fState = state;
            getStateLock().notifyAll();
        }
    }

    protected int getState() {
        return fState;
    }

    /**
     * Subclasses widen this, and forceFinished and ITask_isCompleted both reach the widened
     * version.
     */
    protected boolean isFinishedState(int state) {
        return (state == kFinishedState) ||
               (state == kExceptionState);
    }

    public void ITask_setExecutionQueue(IExecutionQueue queue) {
        synchronized ( getQueueLock() ) {
            fExecutionQueue = queue;
        }
    }

    /**
     * Created lazily under the queue lock. The default AsynchExecutionQueue constructor starts its
     * own daemon worker, so the first call here spawns a thread.
     */
    public IExecutionQueue ITask_getExecutionQueue() {
        synchronized ( getQueueLock() ) {
            if ( fExecutionQueue == null )
                fExecutionQueue = new AsynchExecutionQueue();
        }
        return fExecutionQueue;
    }
}
