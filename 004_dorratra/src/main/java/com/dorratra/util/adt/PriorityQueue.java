package com.dorratra.util.adt;

import com.dorratra.util.IComparer;

import java.lang.reflect.Array;

/**
 * <code>PriorityQueue</code> implements a Heap using an array.  The optional constructor
 * parameter specifying the initial size of the array is useful in cases where you know you
 * already have many objects to go into the priority queue: for example, if you are implementing
 * Huffman Coding.
 *
 */


public class PriorityQueue 
{

	private static final int kAllocationIncrement = 5;
	private Object[] fQueue;
	private int fNumObjects;
	private final IComparer fComparer;

	/**
	 * Constructor takes an <code>IComparer</code> as argument.
	 * @param comparer the comparer the queue will use when inserting and removing objects.
	 */
	public PriorityQueue(IComparer comparer)
	{
		this(comparer,0);
	}
	
	/**
	 * Constructor takes an <code>IComparer</code> and an initial size allocation as arguments.
	 * @param comparer the comparer the queue will use when inserting and removing objects.
	 * @param initialSize the initial size allocation
	 */
	public PriorityQueue(IComparer comparer,int initialSize)
	{
		fComparer = comparer;
		// Slot 0 is never used, so the root is at 1 and the children of i are at 2i and 2i+1; the
		// extra slot keeps 2i+1 inside the array.
		fQueue = new Object[ initialSize + 2 ];
		fNumObjects = 0;
	}

	/**
	 * Insert an <code>Object</code> into the queue.
	 * If the queue is full, the buffer is increased by <code>kAllocationIncrement</code>
	 * @param obj the object to insert
	 */
	public void insert(Object obj)
	{
		fNumObjects++;
		// The array grows by 5 while one free slot is still left, so the right child fQueue[2i+1]
		// that balanceDown reads stays in bounds.
		if( fNumObjects == fQueue.length - 1 )
		{
			//	If we've run out of room, allocate some more
			Object[] temp = new Object[ fQueue.length + kAllocationIncrement ];
			System.arraycopy(fQueue,0,temp,0,fQueue.length);
			fQueue = temp;
			
		}
		fQueue[fNumObjects] = obj;
		balanceUp(fNumObjects);
	}
	
	/**
	 * Remove an <code>Object</code> from the queue.
	 * This method uses the <code>IComparer</code> equalTo to find the object to remove,
	 * so if two <code>Object</code>s are equal according to the <code>IComparer</code>,
	 * it will remove the first <code>Object</code> for which the comparison succeeds
	 * @param obj the object to remove
	 */	
	public boolean remove(Object obj) 
	{
		boolean found = false;
		int index = 1;

		for( index = 1 ; index <= fNumObjects ; index++ )
		{
			// Only the first match in array order is removed, not necessarily the first one
			// inserted.
			if( fComparer.equalTo( fQueue[index], obj ) )
			{
				found = true;
				break;
			}
		}

		if( !found )
			return false;


		if( index == fNumObjects )
		{
			fQueue[fNumObjects] = null;
			fNumObjects--;

			return true;
		}

		// The last element fills the hole, then it sifts down when the removed object is less than
		// it and up otherwise.
		fQueue[index] = fQueue[fNumObjects];
		fQueue[fNumObjects] = null;
		fNumObjects--;

		// This compares against the removed object, not the old parent or children, to choose the
		// direction.
		if( fComparer.lessThan( obj , fQueue[index] ) )
			balanceDown( index );
		else
			balanceUp( index );

		return true;
	}
	
	/**
	 * Check if an <code>Object</code> is contained in the queue.
	 * This method uses the first <code>Object</code>'s equal method to test for equality.
	 * @param potential the object to check for.
	 */
	public boolean contains(Object potential)
	{
		if( potential == null )
			return false;
			
		for( int x = 1 ; x <= fNumObjects ; x++ )
		{
			if( fQueue[x] != null &&potential.equals( fQueue[x] ) )
				return true;
		}
		
		return false;
	}
		

	/**
	 * Remove the minimum <code>Object</code> from the queue
	 * @return the removed object, or <code>null</code> if the queue is empty
	 */	
	public Object dequeue()
	{
		if( isEmpty() )
			return null;
			
		Object temp = fQueue[1];
		fQueue[1] = fQueue[fNumObjects];
		// Nulling the vacated slot frees the reference and lets balanceDown treat it as a missing
		// right child.
		fQueue[fNumObjects] = null;
		fNumObjects--;
		
		balanceDown(1);
		return temp;
	}
	
	/**
	 * Force a rebalance of the heap.  This should never have to be called, but is provided
	 * in case some change in state of the <code>Object</code>s in the queue need to
	 * force a reorganization.  One example would be a searching algorithm that keyed
	 * itself on metrics in the <code>Object</code>, which change as the search progresses.
	 */
	public void rebalance()
	{
		// This sifts down every parent from the last one up to the root, so it fixes the heap after
		// arbitrary changes anywhere in it.
		for( int index = fNumObjects / 2 ; index >= 1 ; index-- )
			balanceDown( index );
	}

	/**
	 * Returns <code>true</code> if the queue is empty.
	 * @return <code>true</code> if the queue is empty.
	 */
	public boolean isEmpty()
	{
		return (fNumObjects == 0);
	}

	/**
	 * Returns the number of elements in the queue.
	 * @return the number of elements in the queue.
	 */
	public int getSize()
	{
		return fNumObjects;
	}

	/**
	 * Returns the first <code>Object</code>, minimum according to the <code>IComparer</code>, in the queue.
	 * This method does not remove the <code>Object</code> from the queue.
	 * @return the minimum <code>Object</code> in the queue.
	 */
	public Object peek()
	{
		if( !isEmpty() )
			return fQueue[1];
		else
			return null;
	}

	/**
	 * Returns <code>Object []</code> containing the elements of the queue.
	 * @return the elements in the queue.
	 */
	public Object[] toArray()
	{
		Object[] all = new Object[ fNumObjects ];
		System.arraycopy( fQueue , 1 , all , 0 , fNumObjects );
		return all;
	}
	
	/**
	 * Returns <code>Object []</code> containing the elements of the queue.
	 * @return the elements in the queue.
	 */
	public Object[] toArray(Object[] typedCandidateArray)
	{
		// An empty array of the right component type is enough; its length is ignored.
		Object[] result = (Object[]) Array.newInstance( typedCandidateArray.getClass().getComponentType() , fNumObjects );
		System.arraycopy( fQueue , 1 , result , 0 , fNumObjects );
		return result;
	}

	
	private void balanceUp(int location)
	{
		if( location == 1 )
			return;
		else if( fComparer.lessThan( fQueue[location] , fQueue[location/2] ) )
		{
			swap( location , location/2 );
			balanceUp( location/2 );
		}
	}
	
	private void balanceDown(int location)
	{
		if( location * 2 > fNumObjects )
			return;

		int compareTo;

		// A null right child means only the left child exists, so the left child is the candidate.
		if( ( fQueue[(location * 2)+1] == null ) || fComparer.lessThan( fQueue[location*2] , fQueue[(location * 2)+1] ) )
			compareTo = location * 2;
		else
			compareTo = ( location * 2 ) + 1;

			
		if( fComparer.lessThan( fQueue[compareTo] , fQueue[location] ) )
		{
			swap( compareTo , location );
			balanceDown( compareTo );
		}
	}
	
	private void swap(int x , int y)
	{
		Object temp = fQueue[x];
		fQueue[x] = fQueue[y];
		fQueue[y] = temp;
	}
} //   End of class PriorityQueue
