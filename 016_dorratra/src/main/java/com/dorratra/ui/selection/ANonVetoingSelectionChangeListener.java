package com.dorratra.ui.selection;

/**
 * Listener base class to allow clients to receive selection
 * change events, but objects of this class cannot veto selection
 * changes.
 */
public abstract class ANonVetoingSelectionChangeListener implements ISelectionChangeListener
{
	/**
	 * Final so subclasses cannot veto; they only receive the change notification.
	 */
	public final boolean ISelectionChangeListener_vetoSelectionChange(Selection ignorePendingSelection)
	{
		return (false);
	}
}
