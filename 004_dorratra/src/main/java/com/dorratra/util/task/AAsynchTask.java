/*
 * Extends the thread-backed task with pause, resume, cancel and progress reporting. Controllers
 * call the IInterruptableTask methods, and the worker's doTask polls the IInterruptSource methods.
 * All state changes happen under the shared state lock, and setState's notifyAll wakes whichever
 * side is waiting. A pause takes effect only when the worker next calls
 * IInterruptSource_pauseIfNecessary. A cancel takes effect only when it checks
 * IInterruptSource_shouldStop, or sooner through the added cancelled state counting as completed.
 */
package com.dorratra.util.task;

public abstract class AAsynchTask extends ATask implements
  IInterruptableTask, IInterruptSource {
    // Constants
    private static final String kTaskThreadName =
      "Asynchronous Task Thread";

    /**
     * With ATask's states 0 to 3, paused is 4 and cancelled is 5, so neither collides with the
     * inherited values.
     */
    protected static final int kPausedState =
      kFinishedState + 2;
    protected static final int kCancelledState =
      kPausedState + 1;

    // Fields
    private boolean fIsPaused = false;

    private double fPercentage;
    private int fTotalCount;
    private int fCurrentCount;

    // Constructors
    public AAsynchTask() {
        // ATask's constructor already reaches this override by dynamic dispatch. Running it again
        // here sets the progress fields after this class's field initializers.
        initialize();
    }

    // Utility Methods
    protected void initialize() {
        super.initialize();
        // The next line is a special case for AAsynchTask
        ITask_setExecutionQueue(null);
        // A value of -1 in both progress sources means no progress info, so hasProgressInfo stays
        // false until a setProgress call.
        fPercentage = -1.0;
        fTotalCount = -1;
        fCurrentCount = -1;
    }

    // Task Methods
    public void ITask_startTask() throws TaskAlreadyStartedException {
        super.ITask_startTask(kTaskThreadName, false);
    }

    public void ITask_startTask(boolean isDaemon) throws TaskAlreadyStartedException {
        super.ITask_startTask(kTaskThreadName, isDaemon);
    }

    /**
     * Because isFinishedState counts cancelled, a task cancelled during doTask keeps state 5 when
     * CoreTask calls this afterwards.
     */
    protected void forceFinished() {
        synchronized ( getStateLock() ) {
            int state = getState();
            if ( isFinishedState(state) == false ) {
                setState( kFinishedState );
            }
        }
    }

    protected boolean isFinishedState(int state) {
        return super.isFinishedState(state) || (state == kCancelledState);
    }

    // IInterruptableTask Methods
    public boolean IInterruptableTask_hasProgressInfo() {
        return (fPercentage >= 0.0) || (fTotalCount >= 0);
    }

    /**
     * Returns a fraction, not a percent, and an explicit fraction wins over counts. For example,
     * counts of 3 of 12 give 0.25 unless setProgress(double) was called since the last initialize.
     */
    public double IInterruptableTask_getProgressPercentage() {
        if ( fPercentage >= 0.0 )
            return fPercentage;
        if ( fTotalCount >= 0 )
            return ((double)fCurrentCount)/fTotalCount;
        return 0.0;
    }

    public boolean IInterruptableTask_wasCancelled() {
        return ( getState() == kCancelledState );
    }

    public void IInterruptableTask_pauseAsynch() {
        synchronized ( getStateLock() ) {
            pause();
        }
    }

    /**
     * The loop ends only once the worker, inside pauseIfNecessary, has set fIsPaused. Other
     * notifyAll calls and interrupts just send it back to waiting.
     */
    public void IInterruptableTask_pauseSynch() {
        synchronized ( getStateLock() ) {
            if ( pause() )
                while ( fIsPaused == false )
                    try {
                        getStateLock().wait();
                    } catch (InterruptedException ie) {}
        }
    }

    /**
     * Must be called with the state lock held. Only a running task (1) moves to paused (4), so
     * new, paused or completed tasks return false.
     */
    private boolean pause() {
        int state = getState();
        if ( state == kRunningState ) {
            setState(kPausedState);
            return true;
        }
        return false;
    }

    public void IInterruptableTask_resume() {
        synchronized ( getStateLock() ) {
            int state = getState();
            if ( state == kPausedState ) {
                // Only resume if actually paused
                setState( kRunningState );
            }
        }
    }

    public void IInterruptableTask_cancelAsynch() {
        synchronized ( getStateLock() ) {
            cancel();
        }
    }

    public void IInterruptableTask_cancelSynch() {
        synchronized ( getStateLock() ) {
            if ( cancel() )
                while ( ITask_isCompleted() == false )
                    try {
                        getStateLock().wait();
                    } catch (InterruptedException ie) {}
        }
    }

    /**
     * Must be called with the state lock held. It moves new, paused or running to cancelled.
     * setState's notifyAll releases a worker parked in pauseIfNecessary.
     */
    private boolean cancel() {
        int curState = getState();
        if ( (curState == kNewState) ||
             (curState == kPausedState)  ||
             (curState == kRunningState) ) {
            // Only cancel in these states
            setState( kCancelledState );
            return true;
        }
        return false;
    }

    /**
     * Returns once the state is finished, exception or cancelled. Interrupts are swallowed, and
     * the wait resumes.
     */
    public void IInterruptableTask_waitForTask() {
        synchronized ( getStateLock() ) {
            while ( ITask_isCompleted() == false )
                try {
                    getStateLock().wait();
                } catch (InterruptedException ie) {}
        }
    }

    public boolean IInterruptableTask_isActive() {
        return ITask_isStarted() && !ITask_isCompleted();
    }

    // IInterruptSource Methods
    public void IInterruptSource_setProgress(double percentage) {
        // Clamps to the range 0.0 to 1.0, so 1.5 is stored as 1.0 and -0.2 as 0.0.
        if (percentage < 0.0)
            percentage = 0.0;
        if (percentage > 1.0)
            percentage = 1.0;
        fPercentage = percentage;
    }

    /**
     * A negative total becomes 0, and the current count is capped at the total. For example, (15,
     * 10) is stored as 10 of 10.
     */
    public void IInterruptSource_setProgress(int currentCount, int totalCount) {
        if (totalCount < 0)
            totalCount = 0;
        if (currentCount < 0)
            currentCount = 0;
        if (currentCount > totalCount)
            currentCount = totalCount;
        fCurrentCount = currentCount;
        fTotalCount = totalCount;
    }

    /**
     * The yield gives controller threads a chance to run before the check. While paused, fIsPaused
     * tells pauseSynch callers the worker is really parked. The finally clears it whenever the
     * worker leaves the wait, including by interrupt.
     */
    public void IInterruptSource_pauseIfNecessary() {
        Thread.yield();
        synchronized (getStateLock()) {
            while (getState() == kPausedState) {
                fIsPaused = true;
                try {
                    // wake any pauseSynch() callers, then block until the state changes
                    getStateLock().notifyAll();
                    try {
                        getStateLock().wait();
                    } catch (InterruptedException ie) {}
                } finally {
                    fIsPaused = false;
                }
            }
        }
    }

    public boolean IInterruptSource_shouldStop() {
        return getState() == kCancelledState;
    }

    /**
     * Sets the state unconditionally, unlike forceFinished, so it can overwrite paused or
     * cancelled.
     */
    public void IInterruptSource_hasFinished() {
        synchronized ( getStateLock() ) {
            setState(kFinishedState);
        }
    }

    public void IInterruptSource_hasCancelled() {
        synchronized ( getStateLock() ) {
            setState(kCancelledState);
        }
    }

    // Overriding ATask Methods
    protected boolean isValidState(int state) {
        return super.isValidState(state) ||
               (state == kPausedState) ||
               (state == kCancelledState);
    }

    public boolean ITask_isCompleted() {
        return super.ITask_isCompleted() ||
               (getState() == kCancelledState);
    }

    /**
     * Cancelled is handled here because ATask's switch only knows finished and exception.
     */
    protected void notifyCompletionHandler(ITaskCompletionHandler handler) {
        if ( getState() == kCancelledState )
            handler.ITaskCompletionHandler_taskCancelled();
        else
            super.notifyCompletionHandler(handler);
    }

    /**
     * Unlike ATask's version, this never throws: a live task is cancelled first. The state lock is
     * reentrant, so the nested synchronized blocks in cancelSynch do not deadlock.
     */
    public void ITask_resetTask() {
        synchronized ( getStateLock() ) {
            if ( ITask_isStarted() && !ITask_isCompleted() )
                IInterruptableTask_cancelSynch();
            initialize();
        }
    }
}
