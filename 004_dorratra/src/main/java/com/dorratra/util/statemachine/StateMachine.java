package com.dorratra.util.statemachine;

import com.dorratra.util.text.FormattedLocalizableMessage;
import com.dorratra.util.text.SimpleLocalizableMessage;
import com.dorratra.wilyassert.Assertion;

/**
 * A Synchronized State Machine to coordinate operations between widely
 * separated threads.
 *
 * <P>Given a set of states, this class can be used to synchronize otherwise disjoint threads so as to
 * be in the correct state before proceeding.  Threads can either specify under which set of states
 * they wish to proceed, or they can specify the state to which they want the state machine to transition.</P>
 */
public class StateMachine
{
    /**
     * A private lock type keeps outside code from synchronizing on or notifying the machine's
     * monitor.
     */
    private static class StateMachineLock
	{
    }

    private final StateMachineLock fStateLock = new StateMachineLock();
    private final IState[]       fStateList;
    /**
     * Volatile so getState is current without the lock; writes happen only under the lock.
     */
    private volatile IState      fCurrentState;
    /**
     * Changed only while the lock is held; reads without it are just a snapshot.
     */
    private volatile int         fNumThreadsWaiting;


    /**
     * Constructs a new state machine from <CODE>stateList</CODE> that transitions to <CODE>startState</CODE> as the
     * initial state.
     *
     * <P>Invalid state lists include those containing:</P>
     * <UL>
     *  <LI>Null elements
     *  <LI>Duplicate states
     *  <LI>A zero length array
     * </UL>
     *
     * @throws  InvalidStateMachineException If <CODE>stateList</CODE> is <CODE>null</CODE>
     * @throws  InvalidStateMachineException If <CODE>stateList</CODE> is of length zero
     * @throws  InvalidStateMachineException If <CODE>stateList</CODE> contains any <CODE>null</CODE> elements.
     * @throws  InvalidStateMachineException If <CODE>stateList</CODE> contains any duplicate states.
     * @throws  InvalidStateMachineException If <CODE>startState</CODE> is <CODE>null</CODE> or not a member of <CODE>stateList</CODE>.
     */
    public StateMachine(IState[] stateList, IState startState) throws InvalidStateMachineException
    {
        validateStateList(stateList);
        validateStartState(stateList, startState);

        // The caller's array is kept, not copied, so later changes to it alter which states are
        // valid.
        fStateList = stateList;
        fCurrentState = startState;
        fNumThreadsWaiting = 0;
    }

    /**
     * Throws an <CODE>InvalidStateMachineException</CODE> if
     * -- The <CODE>stateList</CODE> is <CODE>null</CODE>
     * -- The <CODE>stateList</CODE> is of length zero
     * -- The <CODE>stateList</CODE> contains any <CODE>null</CODE> elements.
     * -- The <CODE>stateList</CODE> contains any duplicate states.
     *
     * @throws  InvalidStateMachineException If <CODE>stateList</CODE> is <CODE>null</CODE>
     * @throws  InvalidStateMachineException If <CODE>stateList</CODE> is of length zero
     * @throws  InvalidStateMachineException If <CODE>stateList</CODE> contains any <CODE>null</CODE> elements.
     * @throws  InvalidStateMachineException If <CODE>stateList</CODE> contains any duplicate states.
     */
    private void validateStateList(IState[] stateList) throws InvalidStateMachineException
    {
        if ((stateList == null) || (stateList.length == 0))
        {
      		throw new InvalidStateMachineException(new SimpleLocalizableMessage("State_Machine_Empty_State_List_Key"));
        }

        for (int i = 0; i < stateList.length; i++)
        {
      		if (stateList[i] == null)
            {
        		throw new InvalidStateMachineException(new SimpleLocalizableMessage("State_Machine_Missing_State_Key"));
              }

            // Each element is checked against all earlier ones with equals, e.g. 4 states take 6
            // comparisons.
            for (int j = 0; j < i; j++)
            {
                if (stateList[i].equals(stateList[j]))
                {
      				throw new InvalidStateMachineException(new FormattedLocalizableMessage("State_Machine_Duplicate_State_Key", stateList[i].IState_getName()));
                }
            }
        }
    }

    /**
     * Throws a <CODE>InvalidStateMachineException</CODE> if
     * -- the <CODE>startState</CODE> is <CODE>null</CODE>
     * -- <CODE>startState</CODE> isn't a member of <CODE>stateList</CODE>
     *
     * @throws  InvalidStateMachineException If <CODE>startState</CODE> is <CODE>null</CODE>
     * @throws  InvalidStateMachineException If <CODE>startState</CODE> is not a member of <CODE>stateList</CODE>.
     */
    private void validateStartState(IState[] stateList, IState startState) throws InvalidStateMachineException
    {
        if (startState == null)
		{
			throw new InvalidStateMachineException(new SimpleLocalizableMessage("State_Machine_Missing_Start_State_Key"));
		}
        // Membership here uses identity, unlike isValidState, which uses equals.
        if (!containsState(stateList, startState))
        {
        	String name = startState.IState_getName();
			throw new InvalidStateMachineException(new FormattedLocalizableMessage("State_Machine_Invalid_Start_State_Key", name));
        }
    }

    private StateMachineLock getStateMachineLock()
    {
        return fStateLock;
    }

    /**
     * Return <CODE>true</CODE> if <CODE>state</CODE> is a constructor argument,
     * <CODE>false</CODE> otherwise.
     */
    private boolean isValidState(IState state)
    {
        if (state == null) return false;
        for (int i = 0; i < fStateList.length; i++)
        {
            // Uses equals, so a different instance with the same name counts as valid.
            if (fStateList[i].equals(state)) return true;
        }

        return false;
    }

    private boolean hasValidState(IState[] stateList)
    {
        if (stateList == null) return false;
        for (int i = 0; i < stateList.length; i++)
        {
            if (isValidState(stateList[i])) return true;
        }

        return false;
    }

    /**
     * Returns <CODE>true</CODE> if <CODE>state</CODE> is an element within <CODE>stateList</CODE>.
     */
    private boolean containsState(IState[] stateList, IState state)
    {
        if ((stateList == null) || (state == null)) return false;
        for (int i = 0; i < stateList.length; i++)
        {
            // Identity comparison: waiting for an equal but distinct state instance never
            // succeeds.
            if (state == stateList[i]) return true;
        }

        return false;
    }

    public IState getState()
    {
        return fCurrentState;
    }

    public int getNumThreadsWaiting()
    {
        return fNumThreadsWaiting;
    }

    private void addWaitingThread()
    {
        fNumThreadsWaiting++;
    }

    private void removeWaitingThread()
    {
        fNumThreadsWaiting--;
    }


    /**
     * Changes the state machine's state to <CODE>state</CODE> and notifies all waiting threads.
     *
     * @param   state  The new state to which this <CODE>StateMachine</CODE> should move.
     *
     * @throws InvalidFollowStateException If <CODE>state</CODE> is <CODE>null</CODE>.
     * @throws InvalidFollowStateException If <CODE>state</CODE> is not an element of <CODE>stateList</CODE>.
     * @throws InvalidFollowStateException If the current state disallows a transition to <CODE>state</CODE>.
     */
    public void setState(IState state) throws InvalidFollowStateException
    {
        if (state == null)
        {
      		throw new InvalidFollowStateException(new SimpleLocalizableMessage("State_Machine_Missing_Follow_State_Key"));
        }
        // Checked before locking because the state list never changes.
        if (!isValidState(state))
        {
      		throw new InvalidFollowStateException(new FormattedLocalizableMessage("State_Machine_Invalid_State_Key", state.IState_getName()));
        }

        synchronized (getStateMachineLock())
        {
            // The check and the update share the lock so no other transition can slip in between.
            if (!getState().IState_isValidFollowState(state))
            {
      			throw new InvalidFollowStateException(new FormattedLocalizableMessage("State_Machine_Invalid_Follow_State_Key", state.IState_getName()));
            }
            fCurrentState = state;
            // Wakes every waiter; each rechecks its own condition.
            getStateMachineLock().notifyAll();
        }
    }

    /**
     * Changes the state to <CODE>targetState</CODE>, provided the machine is
     * currently in <CODE>currentState</CODE>.
     *
     * <P>Supports a synchronized Check-then-Act.  I.e:  Allows the caller to specify which
     * state the machine is expected to be in at the time of the transition.  If the machine's
     * current state is not the same as <code>currentState</code>, an {@link NotInExpectedStateException} will be
     * thrown.</P>
     *
     * <P>If two threads both notice that the machine is in <CODE>currentState</CODE> and try to
     * transition to different states with this method, one will be guaranteed to succeed and the
     * other will be guaranteed to receive a {@link NotInExpectedStateException}.</P>
     *
     * @param   currentState  The state in which this <CODE>StateMachine</CODE> is believed to be before
     * transitioning to <CODE>targetState</CODE>.
     *
     * @param   targetState  The new state to which this <CODE>StateMachine</CODE> should move.
     *
     * @throws NotInExpectedStateException If <CODE>currentState</CODE> is <CODE>null</CODE> or is not the current state.
     * @throws InvalidFollowStateException If <CODE>targetState</CODE> is <CODE>null</CODE>.
     * @throws InvalidFollowStateException If <CODE>targetState</CODE> is not an element of <CODE>stateList</CODE>.
     * @throws InvalidFollowStateException If the current state disallows a transition to <CODE>targetState</CODE>.
     */
    public void followTransition(IState currentState, IState targetState) throws InvalidFollowStateException, NotInExpectedStateException
    {
        // A null expectation can never match, so it fails without taking the lock.
        if (currentState == null)
        {
			String name = getState().IState_getName();
			throw new NotInExpectedStateException(new FormattedLocalizableMessage("State_Machine_Not_In_Expected_State_Key", name, null));
        }

        // Holding the lock across the comparison and setState makes check-then-act atomic;
        // setState re-enters the same monitor.
        synchronized (getStateMachineLock())
        {
            if (getState() != currentState)
            {
				String name1 = getState().IState_getName();
				String name2 = currentState.IState_getName();
				throw new NotInExpectedStateException(new FormattedLocalizableMessage("State_Machine_Not_In_Expected_State_Key", name1, name2));
            }
            setState(targetState);
        }
    }

    /**
     * Waits indefinitely until the state is one of <CODE>stateList</CODE>.
     * Returns immediately if <CODE>stateList</CODE> contains no valid state.
     *
     * @throws InterruptedException If any thread interrupted the current thread before or 
     *     while the current thread was waiting for a notification.  The interrupted
     *     status of the current thread is cleared when this exception is thrown.
     */
    public void waitForStates(IState[] stateList) throws InterruptedException
    {
        waitForStates(stateList, 0);
    }

    /**
     * Waits until either the state is one of <CODE>stateList</CODE> or until at least
     * <CODE>timeout</CODE> milliseconds has elapsed.  A <CODE>timeout</CODE> of zero
     * waits indefinitely.  Returns immediately if <CODE>timeout</CODE> is negative or
     * <CODE>stateList</CODE> contains no valid state.
     *
     * @throws  InterruptedException If any thread interrupted the current thread before or
     *     while the current thread was waiting for a notification.  The interrupted
     *     status of the current thread is cleared when this exception is thrown.
     */
    public void waitForStates(IState[] stateList, long timeout) throws InterruptedException
    {
        Assertion.wilyAssert(timeout >= 0);
        // Negative timeouts would make wait throw, so they return at once instead.
        if ((timeout < 0) || !hasValidState(stateList)) return;

        synchronized (getStateMachineLock())
        {
            try
            {
                // Counted inside the try so the finally decrement always pairs with it, even on
                // interrupt.
                addWaitingThread();
                // With timeout 0 this end time is unused; timeoutExpired then always reports
                // false.
                long endTime = System.currentTimeMillis() + timeout;
                // Looping guards against spurious wakeups and against notifications for states not
                // waited on.
                while (!containsState(stateList, getState()) && !timeoutExpired(timeout, endTime))
                {
                    // Each wait uses the full timeout rather than the remainder, but the loop
                    // exits once endTime passes, so the total wait stays bounded near timeout.
                    getStateMachineLock().wait(timeout);
                }
            }
            finally
            {
                removeWaitingThread();
            }
        }
    }

    private boolean timeoutExpired(long timeout, long endTime)
    {
        // Zero means wait forever, so it never expires.
        if (timeout > 0)
        {
            return (System.currentTimeMillis() >= endTime);
        }
        return false;
    }

    /**
     * Executes a piece of code under the protection of the state machine's lock.
     *
     * @param   runnable  Executed while the code owns the state machine's lock.
     *
     */
    public void executeUnderStateMachineLock(java.lang.Runnable runnable)
    {
        // A null runnable is ignored rather than throwing.
        if (runnable != null)
        {
            synchronized (getStateMachineLock()) 
            {
                // The runnable may call setState or waitForStates, since the monitor is reentrant.
                runnable.run();
            }
        }
    }
}
