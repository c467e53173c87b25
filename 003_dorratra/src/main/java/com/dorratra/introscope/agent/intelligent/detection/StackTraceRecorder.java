/*
 * Records stack traces for entry and exit point detection through one lazily created singleton.
 * Each thread gets its own pair of recording data objects from a ThreadLocal. The exit point
 * object is registered with the exit point candidate finder when the pair is created. record
 * offers the trace to the exit point recorder first. If that one recorded, record hands the exit
 * point data to the entry point recorder as its trace provider so the same trace can be reused.
 * Failures are swallowed, and at most ten are logged.
 */
package com.dorratra.introscope.agent.intelligent.detection;

import com.dorratra.introscope.agent.TraceRecorder;
import com.dorratra.introscope.agent.intelligent.entrypoint.EntryPointRecordingData;
import com.dorratra.introscope.agent.intelligent.entrypoint.stacktrace.EntryPointStackTraceRecorder;
import com.dorratra.introscope.agent.intelligent.exitpoint.ExitPointCandidateFinder;
import com.dorratra.introscope.agent.intelligent.exitpoint.ExitPointRecordingData;
import com.dorratra.introscope.agent.intelligent.exitpoint.stacktrace.ExitPointStackTraceRecorder;
import com.dorratra.introscope.probebuilder.extension.instrument.intelligent.IntelligentInstrumentationService;
import com.dorratra.introscope.probebuilder.intelligent.instrumentation.IntelligentInstrumentationExtensionConstants;
import com.dorratra.util.feedback.SeverityLevel;

import java.util.concurrent.atomic.AtomicInteger;

public class StackTraceRecorder implements TraceRecorder
{

	/**
	 * A ThreadLocal variable which provides {@link RecordingData} objects per thread to record traces
	 */
	private static class RecordingDataWrapperThreadLocal extends ThreadLocal<RecordingDataWrapper> {
		
		@Override
		public RecordingDataWrapper initialValue() {
			// Runs on a thread's first get, so each new thread registers a fresh
			// ExitPointRecordingData with the finder.
			return new RecordingDataWrapper();
		}

	}

	/**
	 * Because the recorder is a singleton, this cap applies across all threads.
	 */
	private final int MAX_MESSAGES_TO_LOG = 10;
    /**
     * Counts every error, logged or not, so only the first ten errors are logged.
     */
    private AtomicInteger loggedMsgsCounter = new AtomicInteger(0);
    
	/** A conditional recorder for entry points traces. It decides if a trace is worth */
	private final ConditionalTraceRecorder entryPointTraceRecorder;
	
	/** A conditional recorder for exit points traces. It decides if a trace is worth */ 
	private final ExitPointStackTraceRecorder exitPointTraceRecorder;
	
	private StackTraceRecorder () {
		this.entryPointTraceRecorder = new EntryPointStackTraceRecorder();
		this.exitPointTraceRecorder = new ExitPointStackTraceRecorder();
	}

	@Override
	public boolean record()
	{
        // Quick exit when no need to record for both entry and exit points
        try {
            // Returns false before touching the ThreadLocal when the ALL_BITMASKS mask is set, so
            // no per-thread data is created in that case.
            if (IntelligentInstrumentationService.isMaskSet(IntelligentInstrumentationExtensionConstants.ALL_BITMASKS)) { return false; }
            RecordingDataWrapper dataWrapper = threadLocalWrapper.get();
            RecordingData entryPointData = dataWrapper.getEntryPointRecordingData();
            RecordingData exitPointData = dataWrapper.getExitPointRecordingData();
            boolean recorded;

			// NOOP_TRACE_PROVIDER returns null, so the exit point recorder gets no pre-captured
			// trace.
			recorded = exitPointTraceRecorder.record(exitPointData, NOOP_TRACE_PROVIDER);
			// The |= operator does not short-circuit, so the entry recorder always runs. When the
			// exit recorder returned true, the entry recorder gets the exit point data as its
			// provider to reuse that trace. For example, exit false and entry true gives true.
			recorded |= entryPointTraceRecorder.record(entryPointData, recorded? exitPointData: NOOP_TRACE_PROVIDER);
			
			return recorded;
        } catch (Throwable e) {
            if (loggedMsgsCounter.getAndIncrement() < MAX_MESSAGES_TO_LOG) {
                com.dorratra.introscope.agent.intelligent.entrypoint.Logger.logMessage("Error in StackTraceRecorder while recording stack trace", SeverityLevel.ERROR);
                com.dorratra.introscope.agent.intelligent.entrypoint.Logger.logDebugMessage(e.getMessage() , e);
            }
            return false;
        }
	}

	/**
	 * THis singleton instantiation is not created statically at class load time.
	 * It is done lazily upon getInstance() method invocation.
	 */
	private static class SingletonHolder {
		/**
		 * The holder class is initialized on the first getInstance call, and JVM class
		 * initialization creates the instance exactly once.
		 */
		private static final StackTraceRecorder INSTANCE = new StackTraceRecorder();
	}

	/**
	 * Returns the singleton instance of this StackTraceRecorder class.
	 */
	public static StackTraceRecorder getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private static class RecordingDataWrapper {
		
		/**
		 * Index 0 holds the entry point data and index 1 holds the exit point data.
		 */
		private final RecordingData[] dataArray; 
		
		public RecordingDataWrapper() {
			ExitPointRecordingData exitPointRecordingData = new ExitPointRecordingData(); 
			// Registration happens during ThreadLocal initialization, before the array is built.
			ExitPointCandidateFinder.getInstance().registerRecordingData(exitPointRecordingData);
			this.dataArray = new RecordingData[] {new EntryPointRecordingData(), exitPointRecordingData};
		}
		
		public RecordingData getEntryPointRecordingData() {
			return this.dataArray[0];
		}
		
		public RecordingData getExitPointRecordingData() {
			return this.dataArray[1];
		}
	}
	
	/** Field for storing thread local instance of RecordingDataWrapper class */
	private static final RecordingDataWrapperThreadLocal threadLocalWrapper = new RecordingDataWrapperThreadLocal();
	
	/**
	 * Creates the calling thread's pair, with its exit point registration, if it does not exist
	 * yet.
	 */
	public static RecordingData getEntryPointRecordingData() {
		return threadLocalWrapper.get().getEntryPointRecordingData();
	}

	public static RecordingData getExitPointRecordingData() {
		return threadLocalWrapper.get().getExitPointRecordingData();
	}
	
	public ConditionalTraceRecorder getEntryPointStackTraceRecorder() {
		return this.entryPointTraceRecorder;
	}

	public ExitPointStackTraceRecorder getExitPointStackTraceRecorder() {
		return this.exitPointTraceRecorder;
	}
	
	public static ConditionalTraceRecorder getEntryPointRecorder() {
		return getInstance().getEntryPointStackTraceRecorder();
	}

	public static ExitPointStackTraceRecorder getExitPointRecorder() {
		return getInstance().getExitPointStackTraceRecorder();
	}
	
	/** A nonoperational trace provider */
	public static final StackTraceProvider NOOP_TRACE_PROVIDER = new StackTraceProvider() {
		@Override
		public StackTraceElement[] getTrace() {
			// A null result means no trace is available.
			return null;
		}
	}; 
}
