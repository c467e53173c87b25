/*
 * Callers enqueue messages through info, warning, severe or log and then call logAll, which drains
 * the queue on its own thread. After a drain the logger has no handlers left.
 */
package com.dorratra.introscope.agent.launch.core;

import java.lang.management.ManagementFactory;
import java.nio.channels.FileLock;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queues log messages and writes them to the logger while holding a file lock,
 * so that several processes sharing the same log file do not interleave their output.
 */

public class BootstrapAgentAsyncLogger {
	
	private final Logger logger;
	/**
	 * Holds at most 500 messages, and add throws IllegalStateException once it is full. The queue
	 * is thread-safe, so callers may keep adding while a drain runs.
	 */
	private BlockingQueue<LogMessage> messageQ = new ArrayBlockingQueue<LogMessage>(500);
	private final IFileLocker fileLocker;
	
	public BootstrapAgentAsyncLogger(Logger logger, IFileLocker fileLocker) {
		this.logger = logger;
		this.fileLocker = fileLocker;
	}
	
	public void info(String message) {
		messageQ.add(new LogMessage(Level.INFO, message));
	}
	
	public void severe(String message) {
		messageQ.add(new LogMessage(Level.SEVERE, message));
	}
	
	public void warning(String message) {
		messageQ.add(new LogMessage(Level.WARNING, message));
	}
	
	public void log(Level level, String message) {
		messageQ.add(new LogMessage(level, message));
	}
	
	public Logger getLogger() {
		return this.logger;
	}

	public void doLogAllWithFileLock() {
		
		final String processId = ManagementFactory.getRuntimeMXBean().getName();

		FileLock lock = null;
		if(fileLocker != null) {
			lock = fileLocker.tryUntilAcquiredOrMaxRetries(10L, 50);
		}
		// With no locker, or no lock after the retries, nothing is written and the queued messages
		// stay queued.
		if(lock == null) {
			return;
		}
		
		
		try {
			if(fileLocker != null) {
				while(!messageQ.isEmpty()) {
					// Messages are drained in arrival order, and each one is also echoed to
					// standard output.
					LogMessage message = messageQ.remove();
					System.out.println("Going to write " + message.getMessage());
					logger.log(message.getLevel(), message.getMessage());
				}
			}
		} finally {
			if(lock != null) {
				fileLocker.releaseLock(lock);
				System.out.println("Lock released by process " + processId);
				// Handlers are detached after every locked drain, so anything logged through this
				// logger afterwards reaches none of the handlers attached before.
				removeAllHandlers();
			}
		}
		
	}
	
	private void removeAllHandlers() {
		Handler[] handlers = logger.getHandlers();
		for(int i=0;i<handlers.length;i++) {
			logger.removeHandler(handlers[i]);
		}	
	}

	public void logAll() {
		ExecutorService pool = Executors.newSingleThreadExecutor();
		pool.submit(new Runnable() {
			public void run() {
				doLogAllWithFileLock();
			}
		});
		// shutdown lets the submitted drain finish and then frees the thread. logAll itself
		// returns without waiting.
		pool.shutdown();
	}

}
