/*
 * Checks the state machine, ATask, three execution queues and the pooled executor, mostly across
 * threads. Waits are mostly bounded by a deadline, a join timeout or a JUnit timeout, so a hang
 * shows up as a failed assertion. The prioritized-queue tests hold a private monitor or pause the
 * queue to force one thread interleaving. They then check that waiting callers return at the right
 * time.
 */
package com.dorratra.util.task;

import static org.junit.Assert.*;

import com.dorratra.EDU.oswego.cs.dl.util.concurrent.DirectExecutor;
import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.concurrent.ExecutionQueue;
import com.dorratra.util.concurrent.IPriorityExecutor;
import com.dorratra.util.concurrent.PooledPriorityExecutor;
import com.dorratra.util.concurrent.PrioritizedExecutionQueue;
import com.dorratra.util.statemachine.InvalidStateMachineException;
import com.dorratra.util.statemachine.IState;
import com.dorratra.util.statemachine.InvalidFollowStateException;
import com.dorratra.util.statemachine.NotInExpectedStateException;
import com.dorratra.util.statemachine.SimpleState;
import com.dorratra.util.statemachine.StateMachine;
import com.dorratra.util.text.SimpleLocalizableMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The state machine, tasks on their own thread, the asynchronous queue and the pooled executor. */
public class StatesAndTasksTest {
    @Test
    public void stateMachineEnforcesFollowStates() throws Exception {
        SimpleState idle = new SimpleState("idle");
        SimpleState running = new SimpleState("running");
        SimpleState done = new SimpleState("done");
        idle.setFollowState(running);
        running.setFollowState(done);
        final StateMachine machine = new StateMachine(new IState[] { idle, running, done }, idle);
        try {
            // done is not a follow state of idle, so jumping straight there must throw
            // InvalidFollowStateException.
            machine.setState(done);
            fail();
        } catch (InvalidFollowStateException expected) {
        }
        try {
            // followTransition names the state it expects to leave; the machine is still in idle,
            // not running, so it throws NotInExpectedStateException.
            machine.followTransition(running, done);
            fail();
        } catch (NotInExpectedStateException expected) {
        }
        // The moves run on another thread, so waitForStates is exercised against a change made
        // elsewhere. An exception there is rethrown only on that thread, and it shows up here only
        // as the state not being done.
        Thread mover = new Thread(() -> {
            try {
                machine.followTransition(idle, running);
                machine.setState(done);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        mover.start();
        machine.waitForStates(new IState[] { done }, 5000);
        assertSame(done, machine.getState());
        try {
            // Two states named idle must be refused with InvalidStateMachineException, even though
            // they are distinct objects.
            new StateMachine(new IState[] { idle, new SimpleState("idle") }, idle);
            fail();
        } catch (InvalidStateMachineException expected) {
        }
    }

    /**
     * Polls every 10 ms for up to 5 seconds and returns quietly on timeout, leaving the caller's
     * assertions to report a task that never completed.
     */
    private static void waitUntilCompleted(ITask task) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!task.ITask_isCompleted() && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }

    @Test
    public void taskReportsFailureAndCannotStartTwice() throws Exception {
        ATask failing = new ATask() {
            protected void doTask() throws TaskException {
                throw new TaskCannotCompleteException("disk full", new SimpleLocalizableMessage("Task_Still_Running"));
            }
        };
        failing.ITask_startTask(true);
        waitUntilCompleted(failing);
        assertTrue(failing.ITask_wasFailed());
        assertEquals("disk full", failing.ITask_getException().getMessage());
        // A second start throws TaskAlreadyStartedException even though the first run has already
        // completed.
        try {
            failing.ITask_startTask(true);
            fail();
        } catch (TaskAlreadyStartedException expected) {
        }
    }

    @Test
    public void asynchQueueRunsItemsInOrder() throws Exception {
        AsynchExecutionQueue queue = new AsynchExecutionQueue("test queue");
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        for (int i = 0; i < 5; i++) {
            final int n = i;
            queue.IExecutionQueue_addExecutableItem(new ASimpleExecutableItem() {
                public void IExecutableItem_execute() {
                    order.add(n);
                }
            });
        }
        // syncWithQueue returns only after every item queued before it has run, so the list holds
        // all five in enqueue order.
        queue.IExecutionQueue_syncWithQueue();
        assertEquals("[0, 1, 2, 3, 4]", order.toString());
        queue.IExecutionQueue_stop();
    }

    @Test(timeout = 5000)
    public void executionQueueWaitersReturnOnceTheCommandEnds() {
        new ExecutionQueue(new DirectExecutor()).IExecutionQueue_syncWithQueue();
        // Each command runs on a fresh thread whose handler swallows the exception, so the waiter
        // must be released by the command ending, even abnormally; the 5-second JUnit timeout
        // fails the test if enqueueAndWait hangs.
        new ExecutionQueue(command -> {
            Thread worker = new Thread(command);
            worker.setUncaughtExceptionHandler((thread, failure) -> { });
            worker.start();
        }).IExecutionQueue_enqueueAndWait(() -> { throw new IllegalStateException("command failed"); });
    }

    /** A waiter on a full queue whose space is freed just after its offer failed still gets in. */
    @Test
    public void prioritizedQueueWaiterSeesSpaceFreedAfterAFailedOffer() throws Exception {
        // The executor only collects commands, so the test decides when, and on which thread,
        // queued work runs.
        final BlockingQueue<Runnable> workerRequests = new LinkedBlockingQueue<Runnable>();
        IPriorityExecutor executor = new IPriorityExecutor() {
            public void IPriorityExecutor_execute(Runnable command, int priority) { workerRequests.add(command); }
            public void IPriorityExecutor_stop() { }
            public void IPriorityExecutor_stopAfterProcessingQueue() { }
            public int IPriorityExecutor_getMaxParallelExecutors() { return 1; }
        };
        final PrioritizedExecutionQueue queue = new PrioritizedExecutionQueue("q", new RecordingFeedback(), 1, executor, 1);
        queue.IExecutionQueue_setMaxQueueSize(1);
        queue.IExecutionQueue_enqueue(() -> { });
        Field spaceFreed = PrioritizedExecutionQueue.class.getDeclaredField("fQueueSpaceFreed");
        spaceFreed.setAccessible(true);
        Thread waiter = new Thread(() -> queue.IExecutionQueue_enqueueAndWait(() -> { }));
        waiter.setDaemon(true);
        // Holding this monitor keeps the waiter BLOCKED on entering it after its failed offer. The
        // first worker request then runs here and frees the only slot while the waiter cannot yet
        // be waiting on the lock. So the waiter must recheck the space once it gets the monitor,
        // instead of relying on a wake-up it would have missed.
        synchronized (spaceFreed.get(queue)) {
            waiter.start();
            while (waiter.getState() != Thread.State.BLOCKED)
                Thread.sleep(5);
            workerRequests.take().run();
        }
        // A second worker request appears only if the waiter got its command in; running it
        // completes the waited-for command and lets the waiter thread end.
        Runnable next = workerRequests.poll(5, TimeUnit.SECONDS);
        assertNotNull("the waiting command was never queued", next);
        next.run();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }

    /** With two workers, a sync waits for a long command queued before it, not only for its marker. */
    @Test
    public void prioritizedQueueSyncWaitsForCommandsRunningOnOtherWorkers() throws Exception {
        PooledPriorityExecutor executor = new PooledPriorityExecutor("pool", 2, Thread.NORM_PRIORITY);
        final PrioritizedExecutionQueue queue = new PrioritizedExecutionQueue("q", new RecordingFeedback(), 1, executor, 2);
        final CountDownLatch release = new CountDownLatch(1);
        final boolean[] finished = new boolean[2];
        queue.IExecutionQueue_pause();
        queue.IExecutionQueue_enqueue(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
            }
            finished[0] = true;
        });
        Thread syncer = new Thread(() -> {
            queue.IExecutionQueue_syncWithQueue();
            finished[1] = finished[0];
        });
        syncer.start();
        // WAITING means the syncer is parked inside syncWithQueue while the queue is paused, so
        // its marker is queued after the long command.
        while (syncer.getState() != Thread.State.WAITING)
            Thread.sleep(5);
        queue.IExecutionQueue_start();
        // The 300 ms give the second worker time to run the marker while the first command is
        // still held by the latch; a sync that returned then would copy false into finished[1].
        syncer.join(300);
        release.countDown();
        syncer.join(5000);
        assertTrue("sync returned while the earlier command still ran", finished[1]);
        executor.IPriorityExecutor_stopAfterProcessingQueue();
    }

    @Test
    public void pooledPriorityExecutorRunsEveryCommand() throws Exception {
        PooledPriorityExecutor executor = new PooledPriorityExecutor("pool", 2, Thread.NORM_PRIORITY);
        final CountDownLatch done = new CountDownLatch(6);
        for (int i = 0; i < 6; i++)
            executor.IPriorityExecutor_execute(done::countDown, i);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(2, executor.IPriorityExecutor_getMaxParallelExecutors());
        executor.IPriorityExecutor_stopAfterProcessingQueue();
    }
}
