/*
 * Extends the linked action broker with one boolean flag recording whether the first linked action
 * counts as the complete action.
 */
package com.dorratra.ui.dnd;

import com.dorratra.ui.action.LinkedExtendedActionBroker;

public class LinkedDragActionBroker extends LinkedExtendedActionBroker
{
	private boolean fLinkedAction1IsCompleteAction;

	public LinkedDragActionBroker()
	{
		super();
		
		// The flag starts false, so callers must opt in through the setter.
		fLinkedAction1IsCompleteAction = false;
	}

	/**
	 * @param linkedAction1IsCompleteAction to set
	 */
	public void setLinkedAction1IsCompleteAction( boolean linkedAction1IsCompleteAction )
	{
		this.fLinkedAction1IsCompleteAction = linkedAction1IsCompleteAction;
	}

	/**
	 * @return whether linked action 1 is the complete action
	 */
	public boolean linkedAction1IsCompleteAction()
	{
		return fLinkedAction1IsCompleteAction;
	}
}
