package com.dorratra.util.heartbeat;

/**
    IRegisteredBehavior is the interface through which
    A registered behavior may access its state and attributes.
    
    @see com.dorratra.util.heartbeat.IntervalHeartbeat
    @see com.dorratra.util.heartbeat.ITimestampedRunnable
*/

public interface IRegisteredBehavior {
    /** Get the name of this behavior */
    public String                   IRegisteredBehavior_getName();
    /** Get the runnable of this behavior */
    public ITimestampedRunnable           IRegisteredBehavior_getRunnable();
    /** true if this behavior is enabled */
    public boolean                  IRegisteredBehavior_isActive();
    /** return the actual period used for this behavior */
    public long                     IRegisteredBehavior_getPeriod();
    /** return the run first flag specified when the behavior was registered */
    public boolean                  IRegisteredBehavior_getRunFirst();
    /** return wether or not this behavior counts down */
    public boolean                  IRegisteredBehavior_isCountdown();
    /** return the countdown target minus the executions done so far */
    public int                      IRegisteredBehavior_getCountdown();
    /** set the enable state of this behavior to the value passed */
    public void                     IRegisteredBehavior_setEnableState( boolean isEnabled );
    /** set the period of this behavior; a waiting behavior is rescheduled from now */
    public void                     IRegisteredBehavior_setPeriod( long periodInMillis );
    /**
        Unregisters the behavior from its heartbeat.
    */
    public void                     close();
}
