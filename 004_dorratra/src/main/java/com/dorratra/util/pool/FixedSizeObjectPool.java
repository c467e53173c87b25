/*
 * Keeps up to a fixed number of reusable objects of one class in a stack. A get pops the most
 * recently returned object or, when the stack is empty, creates a new one through the no-argument
 * constructor. A return pushes the object back and calls its returned-to-pool hook. All three
 * methods synchronize on the pool, so the count and slots change together.
 */
package com.dorratra.util.pool;

import com.dorratra.wilyassert.Assertion;

public final class FixedSizeObjectPool
{


	private final IPoolable[] fElements;
	private final Class fPooledClass;
	private int fCount;

	public FixedSizeObjectPool(Class pooledClass, int size)
	{
		Assertion.wilyAssert (pooledClass != null);
		Assertion.wilyAssert (IPoolable.class.isAssignableFrom(pooledClass));
		Assertion.wilyAssert (size >= 1);

		if (size < 0)
			size = 0;

		fElements = new IPoolable[size];
		fPooledClass = pooledClass;
		fCount = 0;
	}


	public synchronized IPoolable getPooledObject()
	{
			IPoolable result = null;

			if (fCount > 0)
			{
				result = fElements[--fCount];
				// Clearing the slot drops the pool's reference to the object it hands out.
				fElements[fCount] = null;
			}
			else
			{
				try
				{
					result = (IPoolable) fPooledClass.newInstance();
				}
				catch (IllegalAccessException iae) {}
				catch (InstantiationException ie) {}
			}

			Assertion.wilyAssert (result != null);
			return result;
	}


	public synchronized void returnPooledObject(IPoolable poolable)
	{
		Assertion.wilyAssert (poolable != null && poolable.getClass() == fPooledClass);

		// When the stack is full the object is neither stored nor notified.
		if (fCount < fElements.length)
		{
			fElements[fCount++] = poolable;
			poolable.IPoolable_returnedToPool();
		}
	}


	public synchronized void clear()
	{
		while (fCount > 0)
			fElements[--fCount] = null;
	}

}
