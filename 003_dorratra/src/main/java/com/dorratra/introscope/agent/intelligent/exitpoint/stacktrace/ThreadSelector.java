/*
 * Decides whether the current thread may record another stack trace and counts its recordings
 * afterwards. A thread with pending status draws a ticket from the shared
 * TraceRecordingTicketMaster. A picked thread may record until its count reaches
 * recordingsLimitPerThread. Rejected threads are refused before any ticket is requested.
 */
package com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace;

import com.dorratra.introscope.agent.intelligent.detection.BaseCandidateFinder;
import com.dorratra.introscope.agent.intelligent.detection.RecordingData;
import com.dorratra.introscope.agent.intelligent.detection.TraceRecordingFilter;
import com.dorratra.introscope.agent.intelligent.detection.TraceRecordingListener;
import com.dorratra.introscope.agent.intelligent.exitpoint.ExitPointCandidateFinder;

public class ThreadSelector implements TraceRecordingFilter, TraceRecordingListener {

    private final BaseCandidateFinder finder = ExitPointCandidateFinder.getInstance();
    private final TraceRecordingTicketMaster ticketMaster = TraceRecordingTicketMaster.getInstance();
    /**
     * Volatile, so a limit set from another thread is seen by recording threads; the default
     * allows five recordings.
     */
    private volatile int recordingsLimitPerThread = 5;

    @Override
    public boolean shouldRecordTrace(final RecordingData threadLocalData) {
        final int runNumber = finder.currentRunNumber();
        return isQualifiedForRun(threadLocalData, runNumber, threadLocalData.getRunSelectionId());
    }

    /**
     * Example: a picked thread with count 4 qualifies. After notifyOnRecording raises the count to
     * 5, it is refused at the default limit.
     */
    private boolean isQualifiedForRun(final RecordingData threadLocalData, final int runNumber,
            final int runSelectionId) {
        if (threadLocalData.isThreadRejected()) { // Current Thread rejected for this run
            return false;
        }
        // Thread is unselected/pending
        if (threadLocalData.isThreadStatusPending()) {
            // The ticket outcome is stored before the picked check below, so a thread that becomes
            // picked here can record on this same call.
            threadLocalData.setThreadSelectionStatus(ticketMaster.requestTicket());
        }
        if (threadLocalData.isThreadPicked() && threadLocalData.getRecordingsCount() < recordingsLimitPerThread) {
            return true;
        }
        return false;
    }

    @Override
    public void notifyOnRecording(final RecordingData threadLocalData) {
        threadLocalData.incrementAndGetRecordingsCount();
    }
    
    public void setStackTracesLimitPerThread(final int limit) {
        recordingsLimitPerThread = limit;
    }
    
    public int getStackTracesLimitPerThread() {
        return recordingsLimitPerThread;
    }
    
    public void resetSelectionId(final RecordingData threadLocalData) {
    	// Clears the thread's run selection id to 0.
    	threadLocalData.setRunSelectionId(0);
    }
}
