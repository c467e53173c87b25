package com.dorratra.introscope.probebuilder.intelligent.analysis;

import com.dorratra.introscope.probebuilder.intelligent.instrumentation.LevelChangeExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class to hold the pointers required to ensure exclusive execution of the
 * visibility gap autoinstrumentation with other threads, and to defer the
 * level change executor while the exclusive lock is held.
 */

public class ExclusiveExecutionLock {

	private static AtomicBoolean fLock = new AtomicBoolean(false);

	/**
	 * Succeeds only for the caller that changes the flag from false to true; every other caller
	 * gets false until resetExclusive.
	 */
	public static boolean getExclusive() {
		return (fLock.compareAndSet(false, true));
	}

	/**
	 * The lock is cleared before a deferred level change is run, so the level change executor
	 * never starts while a gap run holds the lock.
	 */
	public static void resetExclusive() {
		fLock.set(false);
		// Atomically set the scheduler for level change execution and if it was
		// already scheduled, then schedule the executor.
		if (fScheduleLevelChange.compareAndSet(true, false)) {
			LevelChangeExecutor.scheduleExecutor(null);
		}
	}

	// Variable to keep track of scheduling a need for the Level change
	// executor.
	private static AtomicBoolean fScheduleLevelChange = new AtomicBoolean(false);

	/**
	 * If the lock is held, the request is only recorded and runs on the next resetExclusive. The
	 * compareAndSet makes sure only one of this method and resetExclusive schedules the executor
	 * for the same request.
	 */
	public static void scheduleLevelChangeExecutor() {
		// First to event in this period. Must schedule.
		if (!fScheduleLevelChange.get()) {
			fScheduleLevelChange.set(true);
			if (!fLock.get()) {
				// Schedule now only if not running in exclusive mode
				if (fScheduleLevelChange.compareAndSet(true, false)) {
					LevelChangeExecutor.scheduleExecutor(null);
				}
			}
		}
	}
}
