package com.dorratra.introscope.agent.intelligent.detection;

/**
 * This class represents the common functionality that the various kinds of
 * deep instrumentation points should have.
 * <p/>
 * This class also serves as a base implementation. Sub-classes can override methods at
 * their own convenience to provide functionalities unique to them.
 */
public abstract class RecordingData implements RunSelectionId, RecordingCounter, StackTraceProvider, StackTraceConsumer {
    // Run Selection Id constants

    public static final int RUN_SELECTION_ID_INITIAL_VALUE = 0;

    /**
     * A thread starts PENDING and becomes PICKED or REJECTED; reset returns it to PENDING.
     */
    public static enum SelectionStatus {
        PICKED, REJECTED, PENDING
    }

    /** The number of successful recorded (non-retained) stack traces */
    private volatile int count = 0;

    /**
     * Compared against the finder's current run to tell whether this thread's traces belong to the
     * current run.
     */
    private volatile int runSelectionId = RUN_SELECTION_ID_INITIAL_VALUE;
    /**
     * Indicates if the current thread has been selected. If yes,
     * then traces from this thread are eligible to be considered by the normality model.
     */
    private volatile SelectionStatus threadSelectionStatus = SelectionStatus.PENDING;

    /**
     * Returns the current run selection id of the normal model
     * @return
     */
    public int getRunSelectionId() {
        return this.runSelectionId;
    }

    /**
     * Sets the run selection id for this threads traces.
     * @param id the given run selection id
     */
    public void setRunSelectionId(int id) {
        this.runSelectionId = id;
    }

    public int getRecordingsCount() {
        return this.count;
    }

    /**
     * Not atomic despite volatile; correct only if one thread updates a given instance, which the
     * per-thread creation in StackTraceRecorder provides.
     */
    public int incrementAndGetRecordingsCount() {
        return ++this.count;
    }

    public void resetRecordingsCount() {
        this.count = 0;
    }

    /**
     * Given a stack trace, this method determines if it should be accepted as a trace
     * of interest and if yes, it will add the trace to the normal model for the
     * given object.
     *
     * @param trace the stack trace
     * @return true if the stack trace was accepted, false otherwise
     */
    public abstract boolean acceptTrace(final StackTraceElement[] trace) ;

    /**
     * This is a contract to return the thread specific stack trace. Various DI classes will override
     * this method and return DI class specific trace from the thread.
     *
     * @return
     */
    abstract public StackTraceElement[] getTrace();

    /**
     * Clears the count and selection status but keeps the run selection id.
     */
    public void reset () {
        this.resetRecordingsCount();
        this.resetThreadSelectionStatus();
    }
    /**
     * Checks if the current thread has already been selected.
     *
     * @return true if the current thread has been selected, false otherwise.
     */
    public boolean isThreadPicked() {
        if (SelectionStatus.PICKED == threadSelectionStatus) {
            return true;
        }

        return false;
    }

    /**
     * Checks if the current thread has been rejected.
     * @return true if the current thread has been rejected, false otherwise.
     */
    public boolean isThreadRejected() {
        if (SelectionStatus.REJECTED == threadSelectionStatus) {
            return true;
        }

        return false;
    }

    /**
     * Checks if the current thread has not yet been selected or rejected.
     *
     * @return true if the current thread has neither been selected nor rejected, false otherwise.
     */
    public boolean isThreadStatusPending() {
        if (SelectionStatus.PENDING == threadSelectionStatus) {
            return true;
        }

        return false;
    }

    /**
     * true maps to PICKED and false to REJECTED; there is no way back to PENDING through this
     * overload.
     */
    public void setThreadSelectionStatus(boolean isThreadSelected) {
        if (isThreadSelected) {
            threadSelectionStatus = SelectionStatus.PICKED;
        } else {
            threadSelectionStatus = SelectionStatus.REJECTED;
        }
    }

    public void setThreadSelectionStatus(SelectionStatus status) {
        this.threadSelectionStatus = status;
    }

    public SelectionStatus getThreadSelectionStatus() {
        return threadSelectionStatus;
    }

    /**
     * Reinitizalize the thread selection status
     */
    public void resetThreadSelectionStatus() {
        threadSelectionStatus = SelectionStatus.PENDING;
    }
}
