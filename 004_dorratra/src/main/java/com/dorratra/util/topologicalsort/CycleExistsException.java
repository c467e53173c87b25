package com.dorratra.util.topologicalsort;

/**
 * The <code>CycleExistsException</code> is thrown when a cycle
 * exists in a set of ITopologicalSortNodes that are being topologically
 * sorted.
 */
public class CycleExistsException  extends Exception
{
	/**
	 * The message names one node that was found on a cycle.
	 */
	public CycleExistsException(String message)
	{
		super(message);
	}
}
