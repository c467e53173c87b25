package com.dorratra.util.concurrent;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.BoundedPriorityQueue;
import com.dorratra.EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

/**
 * A QueuedExecutor whose single thread takes tasks off a priority
 * queue, so that tasks are run in order of the priority they were
 * submitted with.
 */
public class ThreadPriorityExecutor extends QueuedExecutor implements IPriorityExecutor {
	
	/**
	 * Create a new ThreadPriorityExecutor.  The name is not used.
	 */
	public ThreadPriorityExecutor(String name) {
		// A null comparator makes the priority queue order entries by their own compareTo.
		super(new BoundedPriorityQueue((java.util.Comparator)null));
	}
	
	private static class PriorityRunnable implements Runnable, Comparable {
		Runnable fCommand;
		int fPriority;
		
		public PriorityRunnable(Runnable command, int priority) {
			fCommand = command;
			fPriority = priority;
		}

		public void run() {
			fCommand.run();
		}
		
		public int compareTo(Object o) {
			// A smaller priority value sorts first; the subtraction can overflow when the two
			// values are far apart, such as near Integer.MIN_VALUE and MAX_VALUE.
			return fPriority - ((PriorityRunnable)o).fPriority;
		}
	}
	
	/**
	 * Queue command for execution at the given priority.
	 */
	public void IPriorityExecutor_execute(Runnable command, int priority) throws InterruptedException {
		Runnable runAtPriority = new PriorityRunnable(command, priority);
		execute(runAtPriority);
	}
	
	/**
	 * Forcibly stop executing tasks on this queue. It marks
	 * the executor so that threads will terminate
	 * when they next finish running a task. 
	 */
	public void IPriorityExecutor_stop() {
		shutdownNow();
	}
	
	/**
	 * Finish processing tasks in the queue, but do not accept any more
	 */
	public void IPriorityExecutor_stopAfterProcessingQueue() {
		shutdownAfterProcessingCurrentlyQueuedTasks();
	}
	
	/**
	 * QueuedExecutor is always single threaded, it returns 1
	 */
	public int IPriorityExecutor_getMaxParallelExecutors() {
		// Callers can use this value as the limit on parallel workers they request.
		return 1;
	}
	
}
