package com.dorratra.util.statemachine;

/**
 * An IState participates in a StateMachine as one of the many possible mechanisms for
 * coordinating behavior among threads with respect to state.
 */
public interface IState
{
    public String IState_getName();

    boolean IState_isValidFollowState(IState followState);
    boolean IState_isValidFollowState(IState followState, Thread thread);
}
