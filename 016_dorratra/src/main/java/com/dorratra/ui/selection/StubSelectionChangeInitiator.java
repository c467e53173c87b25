package com.dorratra.ui.selection;

//
//  StubSelectionChangeInitiator
//  ===============================================================
//
/**
 * This is a stub implementation of the SelectionChangeInitiator.  It 
 * implements a Singleton pattern.
 *
 */
public final class StubSelectionChangeInitiator implements ISelectionChangeInitiator {

    //
    //  Singleton
    //  ---------------------------------------------------------------
    //
    
    /**
     * The one and only stub selection change initiator.
     */
    final private static StubSelectionChangeInitiator gStubSelectionChangeInitiator =
            new StubSelectionChangeInitiator();
    
    //
    //  ctor
    //  ---------------------------------------------------------------
    //
    private StubSelectionChangeInitiator() {
        // placeholder
    }

    //
    //  selectionChangeVetoed
    //  ---------------------------------------------------------------
    //
    public void ISelectionChangeInitiator_selectionChangeVetoed() {
        // nothing happens
    }

    //
    //  getStubSelectionChangeInitiator
    //  ---------------------------------------------------------------
    //
    public static StubSelectionChangeInitiator getStubSelectionChangeInitiator() {
        // Callers that need no veto notice can pass this shared instance; its veto callback does
        // nothing.
        return gStubSelectionChangeInitiator;
    }
}
