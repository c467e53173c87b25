package com.dorratra.ui.selection;

import java.util.EventObject;

//
//  SelectionChangedEvent
//  ===============================================================
//
/**
 * This is the event used to notify changes in a current selection.
 *
 */
public class SelectionChangedEvent extends EventObject {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID =
            -4329796422233436179L;

    //
    //  Attributes
    //  ---------------------------------------------------------------
    //

    /**
     * The Selection that has been selected.
     */
    private Selection fCurrentSelection;

    //
    //  ctor
    //  ---------------------------------------------------------------
    //

    protected SelectionChangedEvent(
            Object source,
            Selection currentSelection) {

        super(source);

        // The selection is the one that became current; the event does not copy it.
        fCurrentSelection = currentSelection;
    }

    //
    //  getCurrentSelection
    //  ---------------------------------------------------------------
    //
    /**
     * This method returns the current selection of the notification.
     */
    public Selection getCurrentSelection() {
        return fCurrentSelection;
    }
}
