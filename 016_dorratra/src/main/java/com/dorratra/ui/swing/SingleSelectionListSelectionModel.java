package com.dorratra.ui.swing;

import javax.swing.DefaultListSelectionModel;

public class SingleSelectionListSelectionModel extends DefaultListSelectionModel
{
    private static final long serialVersionUID = 5195515115329256859L;

    public SingleSelectionListSelectionModel()
    {
        setSelectionMode(SINGLE_SELECTION);
    }


    /**
     * When items are inserted at the selected index, the selection is
     * cleared and set again after the insert, so the selected item stays
     * selected.
     */
    public void insertIndexInterval(int index, int length, boolean before)
    {
        // In SINGLE_SELECTION mode the minimum index is the only selected index, or -1 when
        // nothing is selected.
        int currentSelection = getMinSelectionIndex();
        if (currentSelection == -1 || currentSelection != index)
        {
            super.insertIndexInterval(index, length, before);
        }
        else
        {
                // Clearing first and setting the selection again afterwards, rather than letting
                // super shift it, keeps the selection on the original item and out of the inserted
                // range.
                clearSelection();
            super.insertIndexInterval(index, length, before);
                if (before)
                {
                        // An insert before the selected row pushes it down by the number of
                        // inserted rows, which is length.
                        currentSelection += length;
                }
            setSelectionInterval(currentSelection, currentSelection);
        }            
    }    
}
