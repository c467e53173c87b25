/*
 * Wraps one hyperlink navigator item as an action: its name and icon come from the item, and
 * triggering it asks the dispatcher to display that item. Equality and hashing depend only on the
 * item, so two actions for equal items count as the same action whatever their dispatchers.
 */
package com.dorratra.ui.linking;

import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.ui.action.ExtendedActionException;

import java.awt.event.ActionEvent;

public class HyperlinkAction extends AOneWayExtendedAction
{
    private static final long serialVersionUID = -6700993059912884747L;

    private IHyperlinkDispatcher fHyperlinkDispatcher;
    
    private IHyperlinkNavigatorItem fItem;

    public HyperlinkAction(IHyperlinkDispatcher dispatcher, IHyperlinkNavigatorItem item)
    {
        fHyperlinkDispatcher = dispatcher;
        fItem = item;
        // The icon is copied once here, while the name is read from the item on every call.
        IExtendedAction_setIcon(item.getIcon());
    }

    @Override
    public String IExtendedAction_getName()
    {
        return fItem.getName();
    }

    @Override
    protected void doTriggerAction(ActionEvent evt) throws ExtendedActionException
    {
        // Holding Shift asks the dispatcher to open a new window; the dispatcher's success result
        // is ignored.
        boolean shift = (evt.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
        fHyperlinkDispatcher.displayHyperlinkNavigatorItem(fItem, shift);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes only fItem, which keeps it consistent with equals.
        result = prime * result + ((fItem == null) ? 0 : fItem.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof HyperlinkAction))
            return false;
        HyperlinkAction other = (HyperlinkAction) obj;
        if (fItem == null)
        {
            if (other.fItem != null)
                return false;
        }
        else if (!fItem.equals(other.fItem))
            return false;
        return true;
    }
}
