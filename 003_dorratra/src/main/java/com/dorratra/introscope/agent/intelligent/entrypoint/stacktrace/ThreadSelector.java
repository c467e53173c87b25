/*
 * Spaces out recordings per thread by run number. After a thread records, its selection id is set
 * to the finder's current run plus numberIntervalsToElapse, and the thread qualifies again only
 * once the run number reaches that id.
 */
package com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace;

import com.dorratra.introscope.agent.intelligent.detection.BaseCandidateFinder;
import com.dorratra.introscope.agent.intelligent.detection.RecordingData;
import com.dorratra.introscope.agent.intelligent.detection.TraceRecordingFilter;
import com.dorratra.introscope.agent.intelligent.detection.TraceRecordingListener;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointCandidateFinder;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointDetectionConfiguration;

public class ThreadSelector implements TraceRecordingFilter, TraceRecordingListener {
	
	/**
	 * Read from configuration once, when the singleton is created; later changes come only through
	 * setNumberIntervalsToElapse.
	 */
	private volatile int numberIntervalsToElapse = EntryPointDetectionConfiguration.getNumberIntervalsToElapse();
	private final BaseCandidateFinder finder = EntryPointCandidateFinder.getInstance();
	
	private ThreadSelector() {}

	@Override
	public boolean shouldRecordTrace(RecordingData threadLocalData) {
		int runNumber = finder.currentRunNumber();
		return isQualifiedForRun(runNumber, threadLocalData.getRunSelectionId());
	}

	private boolean isQualifiedForRun(int runNumber, int runSelectionId) {
		// Example: recording at run 7 with 3 intervals to elapse sets the id to 10, so runs 8 and
		// 9 are refused and run 10 qualifies. An id of 0 lets any non-negative run qualify.
		if (runNumber >= runSelectionId) {
			return true;
		}
		return false;
	}

	@Override
	public void notifyOnRecording(RecordingData threadLocalData) {
		threadLocalData.setRunSelectionId(finder.currentRunNumber() + numberIntervalsToElapse);
	}

	public void setNumberIntervalsToElapse(int numberIntervalsToElapse) {
		this.numberIntervalsToElapse = numberIntervalsToElapse;
	}

	public void resetSelectionId(RecordingData threadLocalData) {
		threadLocalData.setRunSelectionId(0);
	}

	public static ThreadSelector getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private static class SingletonHolder {
		private static final ThreadSelector INSTANCE = new ThreadSelector();
	}
}
