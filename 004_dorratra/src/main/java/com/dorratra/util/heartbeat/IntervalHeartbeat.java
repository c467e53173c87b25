package com.dorratra.util.heartbeat;

import com.dorratra.util.IComparer;
import com.dorratra.util.adt.PriorityQueue;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.feedback.SeverityLevel;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.util.thread.DefaultThreadFactory;
import com.dorratra.util.thread.IThreadFactory;
import com.dorratra.wilyassert.Assertion;

import java.util.ArrayList;

/**
    The <b>IntervalHeartbeat</b> is an object designed to execute operations at specified
    time intervals, which may periodic or one shot.  The operations
    can be registered, unregistered, enabled and disabled on the fly.
    
    <b>Note</b>: The internal thread of the <b>IntervalHeartbeat</b> is <b>NOT</b>
    a real-time thread.  It's frequency accuracy will be reasonable at best,
    and will be wrong if there is synchronization contention in the system
    where the <b>IntervalHeartbeat</b> resides.
*/

public final class IntervalHeartbeat {

    /** 
        this is used as the <i>runFirst</i> parameter to
        addBehavior if the timestamped runnable is to be run
        first, as soon as possible - before the execution period
        expires for the first time
    */
    public static final boolean kRunFirst = true;
    /**
        This is used as the <i>runFirst</i> parameter to
        <b>addBehavior</b> if the timestamped runnable
        is to wait <i>one</i> period before running
        for the first time
    */
    public static final boolean kWaitFirst = false;

    public static final boolean kActive = true;
    public static final boolean kInactive = false;
    private static final Module sModule = new Module( "IntervalHeartbeat" );
    
    /**
     * Every other constructor ends here. The thread is only created, not started, so nothing runs
     * until start() is called.
     */
    public IntervalHeartbeat( String name, IThreadFactory threadFactory, IModuleFeedbackChannel feedback, IStringLocalizer localizer, long minimumPeriodInMillis ) {
        Assertion.wilyAssert( feedback != null );
        fName = name;
        fFeedback = feedback;
        fLocalizer = localizer;
        // The runnable is an inner class bound to this heartbeat, so the thread works on this
        // object's queue and list.
        fUnderlyingThread = threadFactory.IThreadFactory_createNewThread( name + " Heartbeat", new HeartbeatRunnable() );
        fBehaviorList = new ArrayList();
        fBehaviorQueue = new PriorityQueue( new NodeComparer() );
        fCurrentlyExecuting = null;
        fMinimumPeriodInMillis = minimumPeriodInMillis;
        // Seeds the backward-clock check so the first pass compares against construction time.
        fLastSystemTimeInMillis = System.currentTimeMillis();
        debug_track( this );
    }

    /*
        Note that a default thread factory is created that always creates daemon threads
    */
    public IntervalHeartbeat( String name, IModuleFeedbackChannel feedback, IStringLocalizer localizer, long minimumPeriodInMillis ) {
        // The default factory is asked for daemon threads, so a running heartbeat does not keep
        // the process alive.
        this( name, new DefaultThreadFactory(true), feedback, localizer, minimumPeriodInMillis );
    }

    public IntervalHeartbeat( String name, IModuleFeedbackChannel feedback, IStringLocalizer localizer ) {
        this( name, feedback, localizer, 0L );
    }
    
    public IntervalHeartbeat( String name, IThreadFactory threadFactory, IModuleFeedbackChannel feedback, IStringLocalizer localizer ) {
        this( name, threadFactory, feedback, localizer, 0L );
    }

    public IModuleFeedbackChannel getModuleFeedback() {
        return fFeedback;
    }
    
    public IStringLocalizer getStringLocalizer() {
        return fLocalizer;
    }
    
    public String getName() {
        return fName;
    }
    
    public long getMinimumPeriodInMillis() {
        return fMinimumPeriodInMillis;
    }
    
    public int getBehaviorCount() {
        synchronized( getStateLock() ) {
            return fBehaviorList.size();
        }
    }
    
    /**
        @param target An object which implements the ITimestampedRunnable interface.
        @param name A name that can be used to help debugging.
        @param initiallyActive true if the behavior is to initially active, false if it is initially disabled.
        @param delayInMillis This tells the <b>IntervalHeartbeat</b> how often the behavior is to be executed.
        @param runFirst true if the behavior is to be run immediately, as if it was just run before registration.
            Note that it is still subject to the clock scheduling of the underlying thread.
            false if the behavior is only to be run the <b>delayInMillis</b> time after registration.
        @see com.dorratra.util.heartbeat.IntervalHeartbeat
        @see com.dorratra.util.heartbeat.ITimestampedRunnable
        @see com.dorratra.util.heartbeat.IRegisteredBehavior
    */
    public IRegisteredBehavior addBehavior( ITimestampedRunnable target, String name, boolean initiallyActive, long delayInMillis, boolean runFirst ) {
        // The period actually used is raised to the minimum period when the request is smaller.
        // For example, a request of 50 with a minimum of 200 runs every 200.
        BehaviorNode result = new BehaviorNode( System.currentTimeMillis(), target, name, initiallyActive, delayInMillis, computeActualDelay( delayInMillis ), runFirst );
        addBehaviorCommon( result );
        return result;
    }

    /**
        This differs from the <b>addBehavior</b> version specifying <b>runFirst</b> in that you can specify
        a target first run time schedule, rather than an immediate run.  If a <i>first run schedule time</i>
        is specified, the <i>intervalDelay</i> is still used subsequent executions after the first, provided
        as <i>firstRunTime</i> elapses.
        @param target An object which implements ITimestampedRunnable
        @param name A name that can be used to identify the Behavior for the IModuleFeedback interface
        @param initiallyActive if true, the behavior object will start running immediately, if false
            it will wait for it to become active to run.
        @param intervalDelay The desired number of milliseconds to delay between executions of the
            registered behavior.
        @param firstRunTime If specified as a non-zero value, specifies an absolute system clock time at which
            the first scheduled run will be executed.
        @see com.dorratra.util.heartbeat.IntervalHeartbeat
        @see com.dorratra.util.heartbeat.ITimestampedRunnable
        @see com.dorratra.util.heartbeat.IRegisteredBehavior
    */
    public IRegisteredBehavior addBehavior( ITimestampedRunnable target, String name, boolean initiallyActive, long intervalDelay, long firstRunTime ) {
        // A firstRunTime of 0 means no first run time was given, and the first run falls at now
        // plus the actual delay.
        BehaviorNode result = new BehaviorNode( System.currentTimeMillis(), target, name, initiallyActive, intervalDelay, computeActualDelay( intervalDelay ), firstRunTime );
        addBehaviorCommon( result );
        return result;
    }

    /**
        @param target An object which implements the ITimestampedRunnable interface.
        @param name A name that can be used to help debugging.
        @param initiallyActive true if the behavior is to initially active, false if it is initially disabled.
        @param intervalDelay This tells the <b>IntervalHeartbeat</b> how often the behavior is to be executed.
            This parameter is used to assign a delta value between each successfully executed behavior.
        @param runFirst true if the behavior is to be run immediately, as if it was just run before registration.
            Note that it is still subject to the clock scheduling of the underlying thread.
            false if the behavior is only to be run the <b>intervalDelay</b> time after registration.
        @param totalExecutionCount
            a non-zero countdown value.  After this many successful executions,
            this behavior object will be unregistered
        @see com.dorratra.util.heartbeat.IntervalHeartbeat
        @see com.dorratra.util.heartbeat.ITimestampedRunnable
        @see com.dorratra.util.heartbeat.IRegisteredBehavior
    */
    public IRegisteredBehavior addBehavior( ITimestampedRunnable target, String name, boolean initiallyActive, long intervalDelay, boolean runFirst, int totalExecutionCount ) {
        // Counts below one are forced to a single run, so a caller passing 0 still gets a one-shot
        // behavior.
        Assertion.wilyAssert( totalExecutionCount > 0 );
        if( totalExecutionCount <= 0 ) {
            totalExecutionCount = 1;    // NOTE: one shots that don't run first will wait once.
        }
        BehaviorNode result = new BehaviorNode( System.currentTimeMillis(), target, name, initiallyActive, intervalDelay, computeActualDelay( intervalDelay ), runFirst, totalExecutionCount );
        addBehaviorCommon( result );
        return result;
    }

    /**
     * Returns true only when the node was both in the list and taken off the queue, or marked
     * deleted while running.
     */
    public boolean removeBehavior( IRegisteredBehavior behavior ) {
        Assertion.wilyAssert( behavior != null, "null behavior in IntervalHeartbeat.removeBehavior" );
        return removeCommon( behavior );
    }
    
    /**
        This utility method can be used to cause all registered behaviors to be
        scheduled based on their firstRunTime, runFirst flag and delay period.  It can be used
        to allow for a reference point to be established common to all behaviors.  For example,
        it can be used along with behaviors that are unregistered immediately (one shot behaviors)
        to ensure that they all run at the same time.  Behaviors that are disabled are skipped when
        the behaviors are synched.
        <b>Note</b> If a behavior is currently running at the same time as the call to
        <b>syncAllBehaviors</b>, the state of that behavior is <i>undefined</i>.
    */
    public void syncAllBehaviors() {
        synchronized( getStateLock() ) {
            long now = System.currentTimeMillis();
            // Inactive nodes are never in the queue, so they keep their old schedule here.
            BehaviorNode[] all = (BehaviorNode[])fBehaviorQueue.toArray( kEmptyBehaviorNodeArray );
            for( int i = 0; i < all.length; i++ ) {
                BehaviorNode b = all[i];
                // Appointments change in place, so the old heap order no longer holds. The queue
                // is therefore rebuilt instead of being updated.
                b.scheduleBasedOnRunFirstFlagAndFirstRunTime( now );
            }
            fBehaviorQueue = new PriorityQueue( new NodeComparer(), all.length );
            for( int i = 0; i < all.length; i++ ) {
                fBehaviorQueue.insert( all[i] );
            }
            if( all.length != 0 ) {
                // Wakes the worker so it re-reads the head, since its current sleep was computed
                // against the old schedule.
                interruptUnderlyingThreadIfNecessary();
            }
        }
    }
    
    /**
     * A second call lands in the IllegalThreadStateException branch and is ignored, which makes
     * start idempotent.
     */
    public void start() {
        try {
            fUnderlyingThread.start();
        }
        catch( IllegalThreadStateException itse ) {
            // already running
        }
    }
    
    private class HeartbeatRunnable implements Runnable {
        public HeartbeatRunnable() { super(); }
        
        /**
         * The sync on entry sets all schedules against the time the thread actually starts, not
         * the time each behavior was registered.
         */
        public void run() {
            // initial sync
            IntervalHeartbeat.this.syncAllBehaviors();
            while( ! isDead() ) {
                try {
                    try {
                        waitForBehaviorIfEmpty();
                        long sleepTime = executeNextBehaviorAndCalculateSleepTime();
                        if( sleepTime > 0L ) {
                            // Add, enable, remove, sync and teardown interrupt this sleep so the
                            // schedule is looked at again early.
                            Thread.sleep( sleepTime );
                        }
                    }
                    catch( InterruptedException ie ) {
                    }
                }
                catch( Throwable t ) {
                    // Any other failure is reported and the loop goes on, so one bad pass never
                    // stops the thread.
                    getModuleFeedback().error( t );
                }
            }
        }
    }
    
    /**
        Internal access for common behavior addition routines.
    */
    private void addBehaviorCommon( BehaviorNode node ) {
        // Only active nodes enter the queue, while the list holds every registered node. That
        // split holds throughout.
        synchronized( getStateLock() ) {
            fBehaviorList.add( node );
            if( node.isActive() ) {
                fBehaviorQueue.insert( node );
            }
            // Interrupts only when no behavior is running, so a callback is never interrupted by a
            // registration made inside it.
            interruptUnderlyingThreadIfNecessary();
        }
    }
    
    /**
        Internal access for common behavior removal routines.
    */
    private boolean removeCommon( IRegisteredBehavior behavior ) {
        synchronized( getStateLock() ) {    
            boolean queueResult = false;
            boolean listResult  = false;

            // order of operations is important
            listResult = fBehaviorList.remove( behavior );
            // The active flag tells whether the node should be in the queue. A node that is
            // running has been dequeued, so it is marked instead and not requeued afterwards.
            if( behavior.IRegisteredBehavior_isActive() ) {
                if( behavior == fCurrentlyExecuting ) {
                    // in this case, it is not to be rescheduled
                    fCurrentlyExecuting.markAsDeleted();
                    queueResult = true;
                }
                else {
                    // must have been in queue if active, above check failed
                    queueResult = fBehaviorQueue.remove( behavior );
                }
            }
            else {
                // not in queue if inactive
                queueResult = true;
            }
            return listResult && queueResult;
        }
    }
    
    /**
        Used internally to unregister one shot objects that
        have reached their counting limit.  We use this version of
        removeCommon because we don't expect a failure, only
        cleanliness of the queue and list.  There is no point to
        doing this in debug/beta mode to gurantee failure.
    */
    private void removeBehaviorIgnoringFailures( IRegisteredBehavior behavior ) {
        removeCommon( behavior );
    }
    
    public void tearDownIntervalHeartbeat() {
        setDead();
        synchronized( getStateLock() ) {
            interruptUnderlyingThreadIfNecessary();
        }
    }

    /**
        Internal access to the state lock.
    */
    private Object getStateLock() {
        // The heartbeat itself is the monitor, which is also what waitForBehaviorIfEmpty waits on.
        return this;
    }

    /**
        Internal access to the underlying thread.
    */
    private Thread getUnderlyingThread() {
        return fUnderlyingThread;
    }
    
    private void interruptUnderlyingThreadIfNecessary() {
        // The worker clears its interrupt status before each run. Skipping the interrupt while a
        // behavior runs keeps a stale interrupt from reaching the callback.
        if( fCurrentlyExecuting == null ) {
            getUnderlyingThread().interrupt();
        }
    }
    
    /**
     * The result is never below the minimum period. A request of 0 with the default minimum of 0
     * stays 0.
     */
    private long computeActualDelay( long requestedDelayInMillis ) {
        Assertion.wilyAssert( requestedDelayInMillis >= 0 );
        if( requestedDelayInMillis >= getMinimumPeriodInMillis() ) {
            return requestedDelayInMillis;
        }
        else {
            return getMinimumPeriodInMillis();
        }
    }
    
    private boolean isQueueEmpty() {
        synchronized( getStateLock() ) {
            return fBehaviorQueue.isEmpty();
        }
    }

    /**
        @return the delay period until next execution
    */
    private long executeNextBehaviorAndCalculateSleepTime() {
        if( isQueueEmpty() ) {
            return 0;
        }
        else {
            long now = System.currentTimeMillis();

            // handle system clock adjusted backwards logic
            if( (fLastSystemTimeInMillis - now) > kMaxClockAdjustInMillis ) {
                getModuleFeedback().logImmediate
                (
                    SeverityLevel.WARN, 
                    sModule, 
                    getStringLocalizer().IStringLocalizer_getFormattedLocalizedString
                    (
                        "System_Clock_Turned_Back_Message", 
                        Long.toString
                        ( 
                            (kMaxClockAdjustInMillis / 1000) 
                        ) 
                    )
                );
                synchronized( getStateLock() ) {
                    // Works on a copy because nodes are removed and reinserted while the loop
                    // runs.
                    BehaviorNode[] nodes = (BehaviorNode[])fBehaviorQueue.toArray( new BehaviorNode[ fBehaviorQueue.getSize() ] );
                    for( int i = 0; nodes.length > i; i++ ) {
                        BehaviorNode node = nodes[i];
                        // if the time expected is more than the delay period + the new  system time
                        if( node.getNextExecutionAppointment() > (now + node.getActualDelayInMillis()) ) {
                            if( fBehaviorQueue.remove( node) ) {
                                // if we are able to get deterministic re-insert of the user, to force it into the right priority queue position
                                node.scheduleForNowPlusDelay( now );
                                // Reinserting after the change keeps the heap ordered, since the
                                // comparer reads the appointment field directly.
                                fBehaviorQueue.insert( node );
                            }
                        }
                    }
                }
            }
            // Recorded after the check so the next pass compares against this reading.
            fLastSystemTimeInMillis = now;
            BehaviorNode behaviorNode = computeNextStep( now );
            if( behaviorNode != null ) {
                // The callback runs outside the state lock, so it may register, remove or toggle
                // behaviors without deadlocking the worker.
                behaviorNode.execute( now );
            }
            // reinsert the node in a a synchronized block, and compute how long we'll be asleep
            long waitPeriod = reinsertAndComputeWaitTime( behaviorNode, now );
            return waitPeriod;
        }    
    }
    
    /**
        If called, this method <b>MUST</b> be called by the underlying thread.
        
        @see IntervalHeartbeat#getUnderlyingThread
    */
    private BehaviorNode computeNextStep( long now ) {
        // fCurrentlyExecuting is set here and read by other threads under the lock, so only the
        // worker may dequeue.
        Assertion.wilyAssert( Thread.currentThread() == getUnderlyingThread() );
        synchronized( getStateLock() ) {
            BehaviorNode bNode = (BehaviorNode)fBehaviorQueue.peek();
            // The queue was seen as non-empty outside this lock. Only the worker dequeues, so the
            // peek cannot be null here.
            if( bNode.isEligible( now ) ) {
                fCurrentlyExecuting = ((BehaviorNode)fBehaviorQueue.dequeue());
                // Clears any interrupt left over from a wake-up so the callback starts with a
                // clear status.
                Thread.interrupted();    // clears the interrupt state
                return fCurrentlyExecuting;
            }
            else {
                return null;
            }
        }
    }
    
    /**
        @return 0 if there are no behaviors or the next one is due, nextTime - now otherwise
    */
    private long reinsertAndComputeWaitTime( BehaviorNode node, long now ) {
        synchronized( getStateLock() ) {
            if( node != null ) {
                // A node removed while it ran, or disabled, is not requeued, and dropping it here
                // completes that removal.
                if( node.shouldRequeue() ) {
                    fBehaviorQueue.insert( node );
                }
                else if( node.isCountdown() && node.finishedCountingDown() ) {
                    // remove ourselves since we finished counting down.  this sets up marking the node as deleted and removing
                    // it from the list.
                    removeBehaviorIgnoringFailures( node );
                }
                // Cleared only after requeueing, so an interrupt from another thread cannot fall
                // between the two steps.
                fCurrentlyExecuting = null;
            }
            BehaviorNode newHead = (BehaviorNode)fBehaviorQueue.peek();
            long result = 0L;
            if( newHead != null ) {
                // Returns 0 when the head is already due, so the loop runs again at once without
                // sleeping.
                result = newHead.computeWaitTimeInMillis( now );
            }
            return result;
        }
    }
    
    private void waitForBehaviorIfEmpty() {
        synchronized( getStateLock() ) {
            // The queue is checked under the same monitor that waits, so an add cannot slip in
            // between the check and the wait.
            if( isQueueEmpty() ) {
                try {
                    // Nothing calls notify, so the wait ends only when the thread is interrupted.
                    this.wait();
                }
                catch( InterruptedException ie ) {
                    // whatever
                }
            }
        }
    }

    /**
        Just a little helper to set the enable state for
        behaviors.  A quick check of the current state and
        the passed state is done to eliminate unnecessary
        work.
        
        <b> Note</b> If the behavior is to be enabled,
        it will be inserted into the priority queue.  Otherwise
        it will be removed.
    */
    private void changeEnableState( BehaviorNode node, boolean newState ) {
        synchronized( getStateLock() ) {
            boolean current = node.isActive();
            if( current != newState ) {
                // The running node and removed nodes only get their flag changed. After a run, the
                // flag decides whether the node is requeued.
                if( fBehaviorList.contains( node ) && (fCurrentlyExecuting != node)) {
                    if( newState ) {
                        Assertion.wilyAssert( ! fBehaviorQueue.contains( node ) );
                        fBehaviorQueue.insert( node );
                    }
                    else {
                        Assertion.wilyAssert( fBehaviorQueue.contains( node ) );
                        fBehaviorQueue.remove( node );
                    }    
                    interruptUnderlyingThreadIfNecessary();
                }
                // Set after the queue update, so the flag and queue membership agree whenever the
                // lock is released.
                node.setActive( newState );
            }
        }
    }

    private void setDead() {
        // Not volatile. The worker sees the change through the lock it takes on each pass.
        fDead = true;
    }
    
    private boolean isDead() {
        return fDead;
    }

    
    private final String fName;
    private final IModuleFeedbackChannel fFeedback;
    private final IStringLocalizer fLocalizer;
    private final Thread fUnderlyingThread;
    
    private BehaviorNode fCurrentlyExecuting;
    private ArrayList fBehaviorList;
    /**
     * Replaced by syncAllBehaviors, so it is read under the state lock.
     */
    private PriorityQueue fBehaviorQueue;
    private long         fMinimumPeriodInMillis;
    private boolean      fDead;
    private long         fLastSystemTimeInMillis;
    /**
     * Only backward clock jumps larger than this reschedule the queue.
     */
    private static final long kMaxClockAdjustInMillis = (15 * 1000);

    private final class BehaviorNode implements IRegisteredBehavior {
    
        /**
            This is the full constructor.  All other paths lead here, including potentially
            the non-countdown version.
        */
        private BehaviorNode(long now, ITimestampedRunnable target, String name, boolean initiallyActive, long requestedDelayInMillis, long actualDelayInMillis, boolean runFirst, boolean doCountdown, int countdownValue, long firstRunTime) {
            // Arguments are checked before any field is set. The schedule is computed last because
            // it reads every flag.
            Assertion.wilyAssert( now >= 0L );
            Assertion.wilyAssert( target != null );
            Assertion.wilyAssert( name != null );
            Assertion.wilyAssert( requestedDelayInMillis >= 0L );
            Assertion.wilyAssert( actualDelayInMillis >= 0L );
            // A countdown node must have at least one run to do.
            Assertion.wilyAssert( doCountdown ? (countdownValue > 0) : true );
            Assertion.wilyAssert( firstRunTime >= 0L );
            
            fBehavior = target;
            fName = name;
            fCurrentlyActive = initiallyActive;
            fRequestedDelayInMillis = requestedDelayInMillis;
            fActualDelayInMillis = actualDelayInMillis;
            fRunFirst = runFirst;
            fHasCountdown = doCountdown;
            fTargetExecutions = countdownValue;
            fTotalExecutions = 0;
            fFirstRunTime = firstRunTime;
            scheduleBasedOnRunFirstFlagAndFirstRunTime( now );
        }
        
        /**
            This constructor is for the normal version of a behavior node.  The behavior will always be rescheduled according to it's
            delay until it is explicitly unregistered.
        */
        public BehaviorNode(long now, ITimestampedRunnable target, String name, boolean initiallyActive, long requestedDelayInMillis, long actualDelayInMillis, boolean runFirst) {
            this( now, target, name, initiallyActive, requestedDelayInMillis, actualDelayInMillis, runFirst, false, 0, 0L );
        }
        
        /**
            This constructor is for use when a firstRunTime is specified.  This would imply the use of the firstRunTime
            paramater, rather than the runFirst parameter of the previous constructor.
        */
        public BehaviorNode(long now, ITimestampedRunnable target, String name, boolean initiallyActive, long requestedDelayInMillis, long actualDelayInMillis, long firstRunTime) {
            this( now, target, name, initiallyActive, requestedDelayInMillis, actualDelayInMillis, false, false, 0, firstRunTime );
        }
        
        /**
            This creates a counting behavior node.  The behavior is unregistered automatically
            when it's counter goes to 0, which is at <b>countdown</b> successful executions.
            So, an initial count of 1 makes the runnable have a one-shot behavior.
        */
        public BehaviorNode(long now, ITimestampedRunnable target, String name, boolean initiallyActive, long requestedDelayInMillis, long actualDelayInMillis, boolean runFirst, int countdown ) {
            this( now, target, name, initiallyActive, requestedDelayInMillis, actualDelayInMillis, runFirst, true, countdown, 0L );
            // This check repeats one the full constructor has already run.
            Assertion.wilyAssert( countdown > 0 );
        }
        
        public void markAsDeleted() {
            fHasBeenRemoved = true;
        }
        
        private boolean isAlive() {
            return ! fHasBeenRemoved;
        }
        
        public boolean isActive() {
            return fCurrentlyActive;
        }
        
        public void setActive( boolean newState ) {
            fCurrentlyActive = newState;
        }
        
        public boolean finishedCountingDown() {
            boolean result = false;
            if( fHasCountdown ) {
                // Only runs that return normally count. A run that throws leaves the count
                // unchanged, so the behavior is tried again.
                result = fTotalExecutions >= fTargetExecutions;
            }
            else {
                result = false;
            }
            return result;
        }
        
        public boolean shouldRequeue() {
            return isAlive() && isActive() && ! finishedCountingDown();
        }
        
        /**
            Set this node's <i>fNextExecutionTimeInMillis</i>
            to the current time plus the node's <i>actualDelayInMillis</i>.
            This is used after each execution to schedule this
            node's next execution.
        */
        public void scheduleForNowPlusDelay( long now ) {
            Assertion.wilyAssert( now >= 0L );
            fNextExecutionTimeInMillis = now + getActualDelayInMillis();
        }
        
        /**
            Set this node's <i>fNextExecutionTimeInMillis</i>.
            This is used to schedule this
            node's next <b>first</b> execution.
        */
        public void scheduleForFirstRunTime( long firstRunTime ) {
            Assertion.wilyAssert( firstRunTime >= 0L );
            fNextExecutionTimeInMillis = firstRunTime;
        }
        
        /**
            Set this node's <i>fNextExecutionTimeInMillis</i> to
            now, passed as <i>now</i>.
        */
        public void scheduleForNow( long now ) {
            Assertion.wilyAssert( now >= 0 );
            fNextExecutionTimeInMillis = now;
        }
        
        /**
            Set this node's <i>fNextExecutionTimeInMillis</i>
            to now, if run first is true.  If <b>runFirst</b> is false,
            and <i>firstRunTime</i> is not zero, then the next
            run is set to the <i>firstRunTime</i> specified.  Otherwise,
            the next run time is set to now plus the execution delay.
        */
        public void scheduleBasedOnRunFirstFlagAndFirstRunTime( long now ) {
            Assertion.wilyAssert( now >= 0 );
            // runFirst takes priority over fFirstRunTime, so a firstRunTime given with runFirst
            // set is ignored.
            if( fRunFirst ) {
                this.scheduleForNow( now );
            }
            else {
                // A zero firstRunTime means none was given. This is why an absolute time of 0
                // cannot be requested.
                if( fFirstRunTime != 0 ) {
                    this.scheduleForFirstRunTime( fFirstRunTime );
                }
                else {
                    this.scheduleForNowPlusDelay( now );
                }
            }
        }

        public long getNextExecutionAppointment() {
            return fNextExecutionTimeInMillis;
        }

        public boolean isEligible( long nowInMillis ) {
            Assertion.wilyAssert( nowInMillis >= 0L );
            // A node due exactly now counts as eligible.
            return getNextExecutionAppointment() <= nowInMillis;
        }

        public long computeWaitTimeInMillis( long nowInMillis ) {
            Assertion.wilyAssert( nowInMillis >= 0L );
            Assertion.wilyAssert( getNextExecutionAppointment() >= 0L );
            long target = getNextExecutionAppointment();
            if( nowInMillis >= target ) {
                return 0L;
            }
            else {
                return target - nowInMillis;
            }
        }

        public long getActualDelayInMillis() {
            return fActualDelayInMillis;
        }

        public String getName() {
            return fName;
        }

        public void execute(long nowInMilliseconds) {
            try {
                // The time passed is the time taken before the run, so a slow callback does not
                // shift the time it is given.
                fBehavior.ITimestampedRunnable_execute(nowInMilliseconds);
                fTotalExecutions++;
            }
            catch( Throwable t ) {
                try {
                    IModuleFeedbackChannel feedbackChannel = getModuleFeedback();
                    feedbackChannel.error( new StringBuffer().append("IntervalHeartbeat.execute threw executing: ").append(this).toString(), t );
                }
                catch( Throwable toobad ) {
                    // perserve first error from being overwritten
                }
            }
            // not a deterministic call
            scheduleForNowPlusDelay( nowInMilliseconds );
        }

        public String toString() {
            return getName();
        }
        
        public boolean isCountdown() {
            return fHasCountdown;
        }
        
        public String toDebugString() {
            return new StringBuffer().append( getName() ).append(" askPeriod: ").
                append( fRequestedDelayInMillis).append(" actualPeriod: ").
                append( fActualDelayInMillis).append(" nextTime: ").
                append( fNextExecutionTimeInMillis).append(" dead: ").
                append( fHasBeenRemoved).append(" active: ").
                append( fCurrentlyActive ).append(" runFirst: ").
                append( fRunFirst ).append(" countdown: ").
                append( fHasCountdown ).append(" countdownTarget: ").
                append( fTargetExecutions ).append(" total: ").
                append( fTotalExecutions ).toString();
        }
        
        public String IRegisteredBehavior_getName() {
            return getName();
        }
        
        public ITimestampedRunnable  IRegisteredBehavior_getRunnable() {
            return fBehavior;
        }

        public long IRegisteredBehavior_getPeriod() {
            return getActualDelayInMillis();
        }
        
        public boolean IRegisteredBehavior_getRunFirst() {
            return fRunFirst;
        }
        
        public boolean IRegisteredBehavior_isActive() {
            return isActive();
        }
        
        public boolean IRegisteredBehavior_isCountdown() {
            return isCountdown();
        }
        
        public int IRegisteredBehavior_getCountdown() {
            // countdown is target - what we have done
            return fTargetExecutions - fTotalExecutions;
        }
        
        public void IRegisteredBehavior_setEnableState( boolean isEnabled ) {
            changeEnableState( this, isEnabled );
        }

        /**
            A queued node is rescheduled from now with the new period; a running node
            takes the new period when it is rescheduled after its run.
        */
        public void IRegisteredBehavior_setPeriod( long periodInMillis ) {
            synchronized( getStateLock() ) {
                fRequestedDelayInMillis = periodInMillis;
                fActualDelayInMillis = computeActualDelay( periodInMillis );
                if( fCurrentlyExecuting != this && fBehaviorQueue.remove( this ) ) {
                    scheduleForNowPlusDelay( System.currentTimeMillis() );
                    fBehaviorQueue.insert( this );
                    interruptUnderlyingThreadIfNecessary();
                }
            }
        }

        public void close() {
            removeBehavior( this );
        }

        private final ITimestampedRunnable fBehavior;
        private final String fName;
        private long fRequestedDelayInMillis;
        private long fActualDelayInMillis;
        /**
         * The comparer reads this field directly. Changing it while the node is queued breaks the
         * heap order.
         */
        public long fNextExecutionTimeInMillis;
        private boolean fHasBeenRemoved;
        private final boolean fRunFirst;
        private boolean fCurrentlyActive;
        private final boolean fHasCountdown;
        private final int    fTargetExecutions;
        private int         fTotalExecutions;
        private final long  fFirstRunTime;
    }

    private static class NodeComparer implements IComparer {
        public boolean lessThan( Object obj1, Object obj2 ) {
            // Ties between equal appointments have no defined order.
            return ((BehaviorNode)obj1).fNextExecutionTimeInMillis <
                    ((BehaviorNode)obj2).fNextExecutionTimeInMillis;
        }
        
        public boolean equalTo( Object obj1, Object obj2 ) {
            return obj1.equals( obj2 );
        }
    }

    private static boolean sDebug     = false;    // change this to true if you want debugging
    private static ArrayList sHeartbeats;
    
    private static BehaviorNode[] kEmptyBehaviorNodeArray = new BehaviorNode[0];
    static {
        debug_init();
    }
    
    private static void debug_init() {
        if( sDebug ) {
            sHeartbeats = new ArrayList();
        }
    }
    
    private static void debug_track( IntervalHeartbeat heartbeat ) {
        if( sDebug ) {
            synchronized( sHeartbeats ) {
                sHeartbeats.add( heartbeat );
            }
        }
    }
    
    /**
        Conditionlly log every IntervalHeartbeat
    */
    public static void debugLogAll( IModuleFeedbackChannel feedback ) {
        if( ! sDebug ) {
            feedback.debug( "IntervalHeartbeat debugLog facility not available. Turn debug on to use." );
        }
        else {
            IntervalHeartbeat[] heartbeatList;
            feedback.debug( "Logging all IntervalHeartbeats" );
            synchronized( sHeartbeats ) {
                // Passes the behavior-node array as the type hint.
                heartbeatList = (IntervalHeartbeat[])sHeartbeats.toArray( kEmptyBehaviorNodeArray );
            }
            for( int x = 0; x < heartbeatList.length; x++ ) {
                feedback.debug( "--------------" );
                heartbeatList[x].debugLog( feedback );
            }
        }
    }
    
    public void debugLog( IModuleFeedbackChannel feedback ) {
        // Reads the queue without the state lock, so the snapshot may not be consistent while the
        // worker runs.
        Object[] allNodes = fBehaviorQueue.toArray();
        feedback.debug( new StringBuffer().append("IntervalHeartbeat: \"").append( getName() ).
                            append("\" has node count of: ").append( allNodes.length ).toString() );
        for( int x = 0; x < allNodes.length; x++ ) {
            BehaviorNode current = (BehaviorNode)allNodes[x];
            feedback.debug( new StringBuffer().append("\t").append( current.toString() ).toString() );
        }
    }
}
