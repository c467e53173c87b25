package com.dorratra.powerpack.webservices.exceptionanalysis;

import com.dorratra.introscope.agent.IAgent;
import com.dorratra.introscope.agent.sustainability.SustainabilityService;
import com.dorratra.powerpack.webservices.SoapHeaderInsertionPropertyConfiguration;
import com.dorratra.util.extension.ISafetyNetServiceCallback;
import com.dorratra.util.extension.SafetyNetServiceBroker;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * Analyzes thrown exceptions passed to the analyzeThrowable() method for presence of the
 * correlation SOAP header key in the exception message (and its chained causes). If the
 * correlation header is detected in an exception message, this analyzer disables SOAP header
 * insertion for correlation and persists that state in
 * com.dorratra.introscope.agent.soapheaderinsertion.enabled.
 * The exception analysis is performed using a periodic scheduled task on a bounded concurrent queue.
 */
public class SOAPExceptionAnalyzer {

	private static IAgent fAgent;
	private static IModuleFeedbackChannel fLogger;
	private static ISafetyNetServiceCallback fSafetyNetCallback;

	public static volatile boolean isBroken = false;
	public static volatile boolean isInitialized = false;

	private static ScheduledExecutorService fExecutor = null;
	private static ConcurrentBoundedThrowableQueue fQueue = null;
	private static SOAPExceptionCheckMessageTask fTask = null;
	private static ScheduledFuture<?> fTaskFuture = null;
	private static final int kWorkerThreadCorePoolSize = 1;

	static String kCorrHeaderKey = "WSCorIDSOAPHeader";

	private static String SOAP_ANALYZER_UP_MESSAGE = "SOAP Exception Periodic Analyzer is activated.";

	/**
	 * Method to initialize the SOAP exception analyzer.
	 * @param agent {@link IAgent}
	 */
	public static void init(IAgent agent) {
		// The init guard lets only the first call take effect, and later agents passed in are
		// ignored. isInitialized is set before the property configurations are initialized, so a
		// re-entrant call from a property setter during init returns at once.
		if (!isInitialized) {
			fAgent = agent;
			fLogger = fAgent.IAgent_getModuleFeedback();
			isInitialized = true;
			
			SOAPExceptionAnalyzerPropertyConfiguration.init(agent);
			SOAPExceptionAnalyzerExceptionQueueBoundPropertyConfiguration.init(agent);
			SOAPExceptionAnalyzerExceptionChainingBoundPropertyConfiguration.init(agent);
			SOAPExceptionAnalyzerSamplingRatePropertyConfiguration.init(agent);
			SOAPExceptionAnalyzerWorkerThreadRatePropertyConfiguration.init(agent);
			
			if(!SoapHeaderInsertionPropertyConfiguration.isInitialized) {
				SoapHeaderInsertionPropertyConfiguration.init(agent);
			}
			
			fSafetyNetCallback = SafetyNetServiceBroker.getCallback();
		}
	}

	/**
	 * Method to queue the Throwable for analysis of correlation header presence.
	 * 
	 * @param th {@link Throwable}
	 */
	public static void analyzeThrowable(Throwable th) {
		if (shouldRun(th)) {
			// fQueue is null until setupWorkerThread runs and again after cancelWorkerThread, so
			// throwables in those windows are dropped.
			ConcurrentBoundedThrowableQueue queue = fQueue;
			if (queue != null) {
				queue.enqueue(th);
			}
		}
	}

	private static boolean shouldRun(Throwable th) {
		// Checked per throwable so that a hot disable of the analyzer stops new enqueues at once.
		// isBroken stays true after a detection until the analyzer is enabled again.
		if (th != null && !isBroken && SOAPExceptionAnalyzerPropertyConfiguration.isSOAPExceptionAnalyzerEnabledHot()) {
			return true;
		}
		return false;
	}

	/**
	 * Method to setup the {@link SOAPExceptionCheckMessageTask}
	 */
	public static void setupWorkerThread() {
		// Creates the worker only once per queue lifetime. It needs both the analyzer and
		// correlation header insertion to be enabled, because detection would have nothing to
		// disable otherwise.
		if (fQueue == null && SOAPExceptionAnalyzerPropertyConfiguration.isSOAPExceptionAnalyzerEnabledHot()
				&& SoapHeaderInsertionPropertyConfiguration.isCorrelationSoapInsertionEnabledHot()) {
			fQueue = new ConcurrentBoundedThrowableQueue();
			fExecutor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r);
					thread.setName("SOAP Exception Periodic Analyzer");
					// Daemon thread, so the analyzer never keeps the JVM alive on shutdown.
					thread.setDaemon(true);
					return thread;
				}
			});
			fTask = new SOAPExceptionCheckMessageTask(fQueue);
			// The first run starts with no delay, and later runs follow every getRate() seconds
			// (60 by default).
			fTaskFuture = fExecutor.scheduleAtFixedRate(fTask, 0, SOAPExceptionAnalyzerWorkerThreadRatePropertyConfiguration.getRate(), TimeUnit.SECONDS);
		}
	}

	/**
	 * Bounded FIFO queue of Throwables supporting concurrent enqueue and dequeue operations.
	 * The queue rejects Throwables once its upper bound is reached, and also rejects Throwables
	 * that arrive sooner than the configured sampling interval after the last enqueued one.
	 */
	public static class ConcurrentBoundedThrowableQueue {

		// Queue to store concurrent exceptions.
		// Last enqueued timestamp is relative to when items are added to the queue and not per thread that triggered an enQ.
		private ConcurrentLinkedQueue<Throwable> fBackingQueue = null;
		private AtomicInteger fBackingQueueSize = null;
		private long fLastEnqueueTimestamp = System.currentTimeMillis();

		private boolean shouldLogUpperBoundReachedMessage = true;

		public ConcurrentBoundedThrowableQueue() {
			fBackingQueue = new ConcurrentLinkedQueue<Throwable>();
			fBackingQueueSize = new AtomicInteger(0);
		}

		/**
		 * enqueues a throwable
		 * @param th {@link Throwable}
		 */
		public void enqueue(Throwable th) {
			// The check and the update are not atomic, so concurrent callers can slightly exceed
			// the bound or the sampling interval. The queue stays approximately bounded.
			if (!isUpperBoundReached() && validateEnqueueRate()) {
				// The timestamp is shared across all threads, so the sampling interval limits the
				// total enqueue rate, not the rate per caller.
				fLastEnqueueTimestamp = System.currentTimeMillis();
				fBackingQueue.add(th);
				fBackingQueueSize.incrementAndGet();
			}
		}

		/**
		 * dequeues a throwable
		 * @return dequeued {@link Throwable}
		 */
		public Throwable dequeue() {
			Throwable th = fBackingQueue.poll();
			// The counter is decremented even when poll returns null, so callers should dequeue
			// only after isEmpty() returns false.
			fBackingQueueSize.decrementAndGet();
			return th;
		}

		/**
		 * Method to reset the queue
		 */
		public void reset() {
			fBackingQueue.clear();
			fBackingQueueSize.set(0);
			resetLogUpperBoundReachedMessage();
		}
		
		/**
		 * Method to reset log upper bound reached message
		 */
		public void resetLogUpperBoundReachedMessage() {
			shouldLogUpperBoundReachedMessage = true;
		}

		/**
		 * Method to check if queue is empty
		 * @return <tt>true</tt> if queue is empty
		 */
		public boolean isEmpty() {
			// Uses the counter rather than the backing queue, because ConcurrentLinkedQueue.size()
			// walks the whole list.
			if (fBackingQueueSize.get() <= 0) {
				return true;
			}
			return false;
		}

		private boolean isUpperBoundReached() {
			if (fBackingQueueSize.get() >= SOAPExceptionAnalyzerExceptionQueueBoundPropertyConfiguration.getSize()) {
				// Logs the bound message once per worker cycle. The run method re-arms the flag
				// after each drain.
				if (fLogger.isDebugEnabled() && shouldLogUpperBoundReachedMessage) {
					fLogger.debug("The upper limit (" + SOAPExceptionAnalyzerExceptionQueueBoundPropertyConfiguration.getSize() + ")"
							+ " of queued SOAP Exceptions analysis is reached. Rejecting the current Throwable.");
					shouldLogUpperBoundReachedMessage = false;
				}
				return true;
			}
			return false;
		}

		private boolean validateEnqueueRate() {
			// Elapsed milliseconds since the last accepted enqueue, compared against the minimum
			// interval. With the default 20 per minute, the interval is 60000 / 20 = 3000 ms.
			double currentRate = (System.currentTimeMillis() - fLastEnqueueTimestamp) * 1.0;
			double expectedRate = SOAPExceptionAnalyzerSamplingRatePropertyConfiguration.getRate();
			if (currentRate >= expectedRate) {
				return true;
			}
			return false;
		}
	}

	/**
	 * This task is scheduled and executed at the expected time scheduled duration.
	 */
	protected static class SOAPExceptionCheckMessageTask implements Runnable {

		private ConcurrentBoundedThrowableQueue fExceptions;

		public SOAPExceptionCheckMessageTask(ConcurrentBoundedThrowableQueue exceptions) {
			fExceptions = exceptions;
		}

		public void run() {
			if (fLogger.isDebugEnabled()) {
				fLogger.debug(SOAP_ANALYZER_UP_MESSAGE);
			}
			
			int exceptionsCount = 0;
			
			// Drains everything queued since the last cycle. It stops at the first detection
			// because react() resets the queue.
			while (!fExceptions.isEmpty()) {
				Throwable th = fExceptions.dequeue();
				exceptionsCount++;
				boolean isHeaderKeyPresentInExceptionMessage = analyze(th);
				if (isHeaderKeyPresentInExceptionMessage) {
					// react() runs before isBroken is set, but analyzeChainedExceptions has
					// already set isBroken, so new enqueues stop first.
					react();
					isBroken = true;
					break;
				}
			}
			updateSustainabilityMetrics(exceptionsCount);
			// Allows the bound-reached message to be logged again in the next cycle.
			fExceptions.resetLogUpperBoundReachedMessage();
		}
		
		private boolean analyze(Throwable th) {
			return analyzeChainedExceptions(th);
		}

		private void react() {
			// disable SOAP header insertion for correlation
			fLogger.warn("SOAP Header insertion for correlation will be stopped, since " + kCorrHeaderKey + " was detected in a SOAP Fault (Exception message).");
			// Turns off correlation header insertion immediately in memory. The write below
			// persists this across restarts.
			SoapHeaderInsertionPropertyConfiguration.setCorrelationSoapInsertionEnabledHot(false);

			// persist the state here
			if (fSafetyNetCallback == null) {
				// The callback is looked up again if it was unavailable at init time. Persistence
				// is skipped if it is still missing.
				fSafetyNetCallback = SafetyNetServiceBroker.getCallback();
			}
			if(fSafetyNetCallback != null) {
				fSafetyNetCallback.writeToBundlePropertiesFile("com.dorratra.introscope.agent.soapheaderinsertion.enabled", String.valueOf(false));
			}
			// also flush the queue and stop executions
			fExceptions.reset();
			// This runs on the worker thread itself, so cancel(true) and shutdownNow interrupt the
			// current run after it finishes its own work.
			cancelWorkerThread();
		}

		/**
		 * We analyze the chained exceptions for correlation header presence 
		 * until we reach the specified upper bound of unravelling chained exceptions (default is 5, tunable).
		 * @param th {@link Throwable}
		 * @return true if header is present in the exception message, and false otherwise
		 */
		protected boolean analyzeChainedExceptions(Throwable th) {
			Throwable currentThrowable = th;
			int exceptionChainingsDepth = SOAPExceptionAnalyzerExceptionChainingBoundPropertyConfiguration.getCount();
			// Examines at most getCount() throwables, counting the first one. A count of 0 or less
			// examines none.
			while (currentThrowable != null && exceptionChainingsDepth > 0) {
				if (checkHeaderInExceptionMessage(currentThrowable.getMessage())) {
					isBroken = true;
					return true;
				}
				Throwable causeThrowable = currentThrowable.getCause();
				// Stops at a self-referencing cause to avoid looping on the same throwable. Longer
				// cycles are cut off by the depth bound.
				if(causeThrowable == null || currentThrowable == causeThrowable) {
					break;
				}
				currentThrowable = causeThrowable;
				exceptionChainingsDepth--;
			}
			return false;
		}
		
		private boolean checkHeaderInExceptionMessage(String msg) {
			if (msg != null && msg.contains(kCorrHeaderKey)) {
				return true;
			}
			return false;
		}

		private void updateSustainabilityMetrics(int exceptionsCount) {
			SustainabilityService sustainabilityService = SustainabilityService.getSustainabilityServiceInstance();
			if(sustainabilityService != null) {
				sustainabilityService.reportSOAPExceptionsAnalyzedCount(exceptionsCount);
			}
		}
	}
	
	/**
	 * Cancels the current worker thread and reschedules a new instance of the worker thread
	 */
	public static void resetWorkerThreadTask() {
		// Does nothing until the worker has been set up, so rate changes made before setup are
		// simply used at setup.
		if (fTaskFuture == null) {
			return;
		}
		// The old task is replaced rather than having its rate changed, because
		// scheduleAtFixedRate periods are fixed once the task is scheduled. The new task starts
		// with no delay.
		fTaskFuture.cancel(true);
		fTask = new SOAPExceptionCheckMessageTask(fQueue);
		ScheduledFuture<?> taskFutureUpdated = fExecutor.scheduleAtFixedRate(fTask, 0, SOAPExceptionAnalyzerWorkerThreadRatePropertyConfiguration.getRate(), TimeUnit.SECONDS);
		fTaskFuture = taskFutureUpdated;
	}
	
	/**
	 * Method to cancel the worker thread
	 */
	public static void cancelWorkerThread() {
		// cancel thread task if needed, only if the worker thread already exists
		if (fQueue != null && fTaskFuture != null) {
			fTaskFuture.cancel(true);
			fTaskFuture = null;
			fQueue = null;
			fExecutor.shutdownNow();
		}
	}
}
