package com.dorratra.util.statemachine;

import com.dorratra.wilyassert.Assertion;

import java.util.Hashtable;

/**
 * A SimpleState represents a simple state in a state machine.
 * 
 * @see StateMachine
 */
public class SimpleState implements IState
{
    private final String fName;
    private final Hashtable fFollowStates;


    /**
     * Creates a state whose name is set to <CODE>name</CODE>.
     */
    public SimpleState(String name)
    {
        Assertion.wilyAssert(name != null, "State must have a non-null name");
        // The assertion may be disabled, so a null name falls back to "" to keep equals and
        // hashCode safe.
        if (name == null) name = "";

        fName = name;
        fFollowStates = new Hashtable();
    }

    public String IState_getName()
    {
        return fName;
    }

    /**
     * Returns <CODE>true</CODE> if <CODE>followState</CODE> is valid for 
     * this state.
     */
    public boolean IState_isValidFollowState(IState followState)
    {
        return IState_isValidFollowState(followState, Thread.currentThread());
    }

    /**
     * Returns <CODE>true</CODE> if <CODE>followState</CODE> is valid for 
     * this state and <CODE>thread</CODE> is a valid thread to follow this
     * state.  Returns <CODE>false</CODE> under any one of the following
     * conditions:
     * <UL>
     *   <LI>If <CODE>thread</CODE> is null
     *   <LI>If <CODE>followState</CODE> is null
     *   <LI>If <CODE>followState</CODE> isn't a valid follow state for 
     *       this state.
     *   <LI>If <CODE>thread</CODE> is not a valid thread for 
     *       <CODE>followState</CODE>.
     * </UL>     
     */
    public boolean IState_isValidFollowState(IState followState, 
                                             Thread thread)
    {
        Assertion.wilyAssert(thread != null);
        if (thread == null) return false;

        Assertion.wilyAssert(followState != null);
        if (followState == null) return false;

        // A null entry means the transition is not registered at all; an empty array means any
        // thread may take it.
        Thread[] validThreads = getValidThreads(followState);
        if (validThreads == null) return false;
        if (validThreads.length == 0) return true;

        // Threads are matched with equals, one at a time in registration order.
        for (int i = 0; i < validThreads.length; i++)
        {
            if (thread.equals(validThreads[i])) return true;
        }

        return false;
    }
    
    /**
     * Two SimpleState objects compare equals if and only if their names match.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof SimpleState)
        {
            SimpleState state = (SimpleState) obj;

            // State identity is by name, so two instances with the same name are interchangeable
            // as follow-state keys.
            return (IState_getName().equals(state.IState_getName()));
        }
        return false;
    }

    /**
     * Two SimpleState objects are equal if and only if their names are equal,
     * so we only hash on the hashCode of the name String.
     */
    public int hashCode()
    {
        return fName.hashCode();
    }

    /**
     * Returns the array of Threads permissible to follow this state from 
     * <CODE>followState</CODE>.  If any thread can follow this state from 
     * <CODE>followState</CODE>, the array will have zero length. If no 
     * thread can follow this state, returns <CODE>null</CODE>.
     */
    private Thread[] getValidThreads(IState followState)
    {
        // Keyed by the follow state's equals and hashCode, so any state of the same name matches.
        return (Thread[]) fFollowStates.get(followState);
    }

    /**
     * Registers <CODE>followState</CODE> with no thread restriction.
     */
    public void setFollowState(IState followState)
    {
        // The empty array is the marker meaning "no thread restriction".
        setFollowState(followState, new Thread[0]);
    }

    /**
     * Registers <CODE>followState</CODE> with <CODE>thread</CODE> as the only permissible
     * <CODE>StateMachine</CODE> "follower".
     *
     * @param   followState     A SimpleState instance.
     * @param   thread          A Thread instance.
     */
    public void setFollowState(IState followState, Thread thread)
    {
        // A null thread is stored as is and never equals the calling thread, so that transition
        // always fails.
        Thread[] threads = new Thread[1];
        threads[0] = thread;

        setFollowState(followState, threads);
    }

    /**
     * Registers <CODE>followState</CODE> with the array of threads as the permissible
     * <CODE>StateMachine</CODE> "followers".  
     *
     * <P>Because this doesn't guarantee anything about the array or the elements of it,
     * <CODE>SimpleState</CODE> is vulnerable to changes made to <CODE>threads</CODE>
     * outside this object.
     *
     * @param   followState     A SimpleState instance.
     * @param   threads         The threads permissible to follow this state, or
     *                          a zero-length array if any thread can follow.
     *
     * @throws  NullPointerException  If <CODE>threads</CODE> is null
     *
     */
    public void setFollowState(IState followState, Thread[] threads)
    {
        // If assertions are off, a duplicate silently replaces the earlier entry.
        Assertion.wilyAssert(!fFollowStates.containsKey(followState), "An entry already exists for the given follow state");
        // Hashtable rejects null keys and values, so a null followState or threads throws
        // NullPointerException.
        fFollowStates.put(followState, threads);
    }
}
