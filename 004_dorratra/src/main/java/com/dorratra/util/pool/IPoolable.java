/*
 * Callback a pool invokes when it stores a returned object.
 */
package com.dorratra.util.pool;

public interface IPoolable
{
	public void IPoolable_returnedToPool();
}
