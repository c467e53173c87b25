package com.dorratra.ui.selection;

/**
 * Interface for an object which can create a Selection and wishes to
 * be notified if that selection is vetoed by a listener.
 *
 */
public interface ISelectionChangeInitiator
{
	/**
	 * Called on the initiator when a listener vetoes the selection it proposed.
	 */
	public void ISelectionChangeInitiator_selectionChangeVetoed();
}
