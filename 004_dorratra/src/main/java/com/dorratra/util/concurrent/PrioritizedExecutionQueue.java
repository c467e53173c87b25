package com.dorratra.util.concurrent;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import com.dorratra.EDU.oswego.cs.dl.util.concurrent.Executor;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.wilyassert.Assertion;

import java.util.ArrayList;
import java.util.List;

/**
 * PrioritizedExecutionQueue queues up work and hands it to an
 * <code>IPriorityExecutor</code> at the queue's priority.  During the
 * normal state of operation, <code>execute()</code> places its argument
 * in a queue, which is then processed by other threads.
 * <p>
 * Upon receiving a "drain and stop" command, the queue enters the
 * <b>stopping state</b>, in which no new work is accepted but the
 * work already queued is still run.  Once the queued work has been
 * run, the queue enters the <b>stopped state</b>.
 */
public class PrioritizedExecutionQueue extends DebuggableQueue implements IExecutionQueue, Executor {
	
	/**
	 * Each state is a single bit, so a state can be tested against a mask with one bitwise AND.
	 */
	static final int kQueueRunningState = 0x01;
	static final int kQueueStoppingState = kQueueRunningState << 1;
	static final int kQueueStoppedState = kQueueRunningState << 2;
	static final int kQueuePausedState = kQueueRunningState << 3;
	/**
	 * Running or paused: a paused queue still accepts work but does not run it, while a stopping
	 * queue runs work but accepts none.
	 */
	static final int kQueueCanEnqueueMask = kQueueRunningState | kQueuePausedState;
	//the run state looks at the queue running and stopping bits
	static final int kQueueCanRunMask = kQueueRunningState | kQueueStoppingState;
	
	//used for noting when freeing up queue space
	private final Object fQueueSpaceFreed = new Object();
	private BoundedLinkedQueue fInternalQueue;
	private int fQueuePriority;
	private IPriorityExecutor fExecutor;
	private int fMaxParallelExecutors;
	private int fNumCurrentWorkers;
	//commands taken off the queue that have not finished yet
	private int fNumRunningCommands;
	//callers that hold back new commands until the running ones have finished
	private int fNumWaitingCallers;
	private int fQueueState;
	private IModuleFeedbackChannel fFeedback;

	public PrioritizedExecutionQueue(String queueName, IModuleFeedbackChannel feedback, 
				int priority, IPriorityExecutor executor, int maxParallelism) {
		super(queueName, feedback);
		fFeedback = feedback;
		fQueuePriority = priority;
		fExecutor = executor;
		fNumCurrentWorkers = 0;
		fMaxParallelExecutors = maxParallelism;
		fQueueState = kQueueRunningState;
		// Capacity starts at Integer.MAX_VALUE, so offers only fail after
		// IExecutionQueue_setMaxQueueSize lowers it.
		fInternalQueue = new BoundedLinkedQueue(Integer.MAX_VALUE);
	}


	private synchronized boolean enqueue(Runnable command) {
		try {
			// A zero timeout makes the offer fail at once when the queue is full rather than block
			// while holding this object's lock.
			if (!fInternalQueue.offer(command, 0)) {
				fFeedback.verbose("Failed to enqueue data to running queue " + fQueueName);
				logDroppedCommand(command);
				return false;
			}
		}
		catch (InterruptedException e) {
			fFeedback.verbose(e);
			logDroppedCommand(command);
			return false;
		}
		logGrowth(fInternalQueue.size());
		askForWorkers();
		return true;
	}
	
	/**
	 * Places <code>command</code> in the queue and waits for
	 * it to finish executing before returning.
	 */
	private void enqueueAndWait(Runnable command) {
		// The wrapper is what wait() is called on, so the caller wakes when this command has run,
		// not when some other work has run.
		NotifyWhenDone notifyCommand = new NotifyWhenDone(command);
		
		// Lock the threads until the command is complete.
		synchronized(notifyCommand) {
			try {
				// Blocks until we succeed in adding the command to the queue.
				synchronized (fQueueSpaceFreed) {
					// A full queue is retried each time doWork signals that it has taken a command
					// off; the offer is made under the same lock, so that signal cannot come between
					// the failed offer and the wait.
					while (!enqueue(notifyCommand)) {
						fQueueSpaceFreed.wait();
					}
				}
		
				// This blocks until notifyCommand notifies us
				// that it has finished running.
				while (!notifyCommand.fDone)
					notifyCommand.wait();
			}
			catch (InterruptedException e) {
				fFeedback.warn("Execution queue " + fQueueName + " threw an exception.", e);
			}
		}
	}
	
	/**
	 * Callers hold this object's lock, since the worker count and the state are read and changed
	 * here.
	 */
	private void askForWorkers() {
		//the following test only succeeds if the queue is running or stopping
		if ((fQueueState & kQueueCanRunMask) != 0) {
			// Items not yet covered by a requested worker; for example 5 queued with 2 workers
			// gives 3, and a limit of 4 then asks for only 2 more.
			int queueSize = fInternalQueue.size() - fNumCurrentWorkers;
			int availableWorkers = fMaxParallelExecutors - fNumCurrentWorkers;
			int numToRequest;
			
			if (availableWorkers < queueSize)
				numToRequest = availableWorkers;
			else
				numToRequest = queueSize;
			
			while (numToRequest > 0) {
				try {
					fExecutor.IPriorityExecutor_execute(new WorkerRequest(), fQueuePriority);
					// Counted only once the executor accepts the request, so an interrupted
					// request does not leave the count too high.
					fNumCurrentWorkers++;
				}
				catch (InterruptedException e) {
					fFeedback.verbose(e);
					// An interrupted request is only expected once the queue has left the running
					// and stopping states.
					Assertion.wilyAssert((fQueueState & kQueueCanRunMask) == 0, "Queue state = " + fQueueState);
				}
				numToRequest--;
			}
		}
	}
	
	/**
	 * Takes one command off the queue and runs it.
	 */
	private void doWork() {
		Runnable command = null;
		
		synchronized(this) {
			// Paused or stopped queues take nothing, so the worker ends without running a command.
			if ((fQueueState & kQueueCanRunMask) != 0) {
				try {
					while (fNumWaitingCallers > 0)
						wait();
					command = (Runnable) fInternalQueue.poll(0);
					if (command != null)
						fNumRunningCommands++;
				}
				catch (InterruptedException e) {
					fFeedback.verbose("Execution thread caught InterruptedException when polling for work");
				}
			}
		}
		
		// Run the work outside the lock.
		if (command != null) {
			//notify that queue space has been freed up
			synchronized (fQueueSpaceFreed) {
				fQueueSpaceFreed.notifyAll();
			}
			logShrink(fInternalQueue.size());
			
			try {
				command.run();
			}
			catch (Throwable t) {
				fFeedback.error(t);
			}
		}
		
		synchronized(this) {
			// Every WorkerRequest reaches this decrement, even when it found no work, which keeps
			// fNumCurrentWorkers matched to outstanding requests.
			fNumCurrentWorkers--;
			if (command != null)
				fNumRunningCommands--;
			notifyAll();
			askForWorkers();
		}
	}
	
	public final int getQueuePriority() {
		return fQueuePriority;
	}
	
	public final void setQueuePriority(int priority) {
		fQueuePriority = priority;
	}
	
	/**
	 * Changes the maximum size of the queue.
	 */
	public void IExecutionQueue_setMaxQueueSize(int upperLimit) {
		fInternalQueue.setCapacity(upperLimit);
	}
	
	/**
	 * A convenience method for enqueue.
	 */
	public final void execute(Runnable command) {
		IExecutionQueue_enqueue(command);
	}

	/**
	 * Add the specified Runnable to the queue.  If the queue cannot
	 * run the specified Runnable, it is dropped.
	 */
	public final void IExecutionQueue_enqueue(Runnable command) {
		//the following test succeeds only if the queue is running or paused
		if ((fQueueState & kQueueCanEnqueueMask) != 0) {
			enqueue(command);
		}
	}
	
	/**
	 * Place the specified Runnable in the queue and block until it finishes
	 * processing.
	 */
	public void IExecutionQueue_enqueueAndWait(Runnable command) {
		//the following test succeeds only if the queue is running or paused
		if ((fQueueState & kQueueCanEnqueueMask) != 0) {
			enqueueAndWait(command);
		}
	}
	
	/**
	 * Stops execution, but does <b>NOT</b> process any items in the queue.
	 */
	public void IExecutionQueue_stop() {
		// Queued items stay in place; a later IExecutionQueue_start runs them, or
		// IExecutionQueue_drain can remove them.
		fQueueState = kQueueStoppedState;
	}

	/**
	 * Pause execution until it is either stopped or started again.
	 */
	public void IExecutionQueue_pause() {
		fQueueState = kQueuePausedState;
	}
	
	/**
	 * Waits for the queue to process all the items waiting in
	 * it then stops execution.
	 */
	public void IExecutionQueue_drainAndStop() {
		// Stopping bars new callers, yet the marker below goes through the private enqueue
		// directly, so it still gets in.
		fQueueState =  kQueueStoppingState;

		enqueueMarkerAndWait();
		
		fQueueState = kQueueStoppedState;
	}
	
	/**
	 * Drains all queue elements into a list and returns that list.
	 * 
	 * The drain method is synchronized so that no new elements will be 
	 * added to the queue while the draining is taking place.
	 */
	public synchronized List IExecutionQueue_drain() {
		// Because this method holds the lock, enqueue cannot add to the queue while it is being
		// emptied.
		List l = new ArrayList(fInternalQueue.size());
		
		while (true) {
			Object command;
			try {
				command = fInternalQueue.poll(0);
			}
			catch (InterruptedException t) {
				return l;
			}
			
			if (command == null) {
				return l;
			}
			
			l.add(command);
		}
	}
	
	/**
	 * Call this method to re-start execution after the execution
	 * has been either stopped, paused, or drained and stopped.
	 */
	public synchronized void IExecutionQueue_start() {
		// Workers requested while paused found nothing to run, so new ones must be requested here.
		fQueueState = kQueueRunningState;
		//kick the queue to get things running again
		askForWorkers();
	}
	
	/**
	 * Enqueues a Marker and waits for it to run.  Useful for making
	 * sure that the work in the queue has been completed.
	 *
	 */
	public void IExecutionQueue_syncWithQueue() {
		// Returns at once without waiting when the queue is stopping or stopped.
		if ((fQueueState & kQueueCanEnqueueMask) != 0) {
			enqueueMarkerAndWait();
		}
	}
	
	/**
	 * Commands are polled in order, so once the marker has run, everything queued ahead of it has
	 * been taken; with more than one worker some of it may still be running, so new commands are
	 * held back until every running command has finished.
	 */
	private void enqueueMarkerAndWait() {
		enqueueAndWait(new Marker());
		synchronized (this) {
			fNumWaitingCallers++;
			try {
				while (fNumRunningCommands > 0)
					wait();
			}
			catch (InterruptedException e) {
				fFeedback.warn("Execution queue " + fQueueName + " threw an exception.", e);
			}
			fNumWaitingCallers--;
			notifyAll();
		}
	}
	
	/**
	 * A do-nothing command, used only as a point in the queue to wait for.
	 */
	private final static class Marker implements Runnable {
		public Marker() {
		}

		public void run() {
		}
	}
	
	private static final class NotifyWhenDone implements Runnable {
		Runnable fCommand;
		boolean fDone;
		
		public NotifyWhenDone(Runnable command) {
			fCommand = command;
		}
		
		public final void run() {
			try {
				fCommand.run();
			}
			finally {
				synchronized(this) {
				  // Send notification
				  fDone = true;
				  notifyAll();
				}
			}
		}
	}
	
	/*
	 * Requests work from the executor.
	 */
	private class WorkerRequest implements Runnable {

		public WorkerRequest() {
		}
		
		public final void run() {
			doWork();
		}
		
		public String toString() {
			Runnable command = (Runnable)fInternalQueue.peek();
			if (command != null)
				return command.toString();
			else
				return "{Empty Command}";
		}
	}
		
}
