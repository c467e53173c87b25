package com.dorratra.util;

/**
 * Subclasses define the action; callers pass its target and any extra data.
 */
public abstract class ObserverAction
{
	/**
	 * Performs the action on the given object, with optional action-specific data.
	 */
	public abstract void doAction( Object actedUpon, Object actionSpecificData );
}
