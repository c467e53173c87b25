package com.dorratra.util.event;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.WeakHashMap;

import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.collection.TransformedCollection;
import org.apache.commons.collections.iterators.ArrayIterator;

/**
 * This a collection where entries are weak references to objects.
 * Ask Collection's size and you will find it 'magically' changes size
 * :-->.  This occurs because members inserted are not retain (because
 * they are weak references) entries and the garbage collection thread
 * removes these references.
 * 
 */
public class WeakReferenceCollection extends TransformedCollection implements Collection
{
	/**
	 * The wrapped collection stores WeakReferences; callers add and see the referents, which may
	 * vanish once collected.
	 */
	public static Collection decorate(final Collection collection)
	{
		return (new WeakReferenceCollection(collection));
	}
	/**
	 * This transformer wraps the actual keys in a WeakReference
	 */
	private final static class ToReferenceTransformer implements Transformer
	{
		/**
		 * Both key and value are weak, so an entry never keeps its object alive. Keyed by equals,
		 * so adding an object twice keeps one entry: size counts it once, and remove finds only
		 * the newest reference.
		 */
		public WeakHashMap object2reference = new WeakHashMap();

		private ReferenceQueue referenceQueue = new ReferenceQueue();
		/**  
		 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
		 */
		public Object transform(final Object o)
		{
			// Registered with the queue so gc() learns of the reference once its object is
			// collected.
			final Reference reference = new WeakReference(o,referenceQueue);
			object2reference.put(o, reference);
			return reference;
		}
		/**
		 * This method allows a decorator to access the actual weak reference.
		 */
		public Reference getReference(final Object key)
		{
			return (Reference) object2reference.get(key);
		}
		/**
		 * @return Returns the number of live references in the collection.
		 */
		public int getNumberOfLiveReferences()
		{
			return object2reference.size();
		}
		/**
		 * This method garbage collects the <code>collection</code>.
		 * Every reference that has been cleared and enqueued is
		 * removed from the collection.  Once nothing remains
		 * on the reference queue there are no more references to
		 * garbage collect.
		 *  
		 * @param referenceCollection the associated collection to garbage collect
		 */
		public void gc(final Collection referenceCollection)
		{
			// go through the queued references and remove the
			// dead ones from the collection
			Reference reference;
			while ((reference = referenceQueue.poll()) != null)
			{
				// WeakReference keeps identity equals, so this removes exactly the queued
				// reference.
				referenceCollection.remove(reference);
			}
		}
	}
	
	private WeakReferenceCollection(final Collection collection)
	{
		super(collection, new ToReferenceTransformer());
	}
	
	/**
	 * Removes the entry for this object if present
	 */
	public boolean remove(final Object key)
	{
		gc();
		// Null when the object was never added, was removed, or has already been collected.
		final Reference reference = getTransformer().getReference(key);
		if (reference == null)
		{
			return false;
		}
		final boolean removed = removeReference(reference);
		if (removed)
		{
			// keep the live reference count in step with the collection
			getTransformer().object2reference.remove(key);
		}
		return removed;
	}
	/**
	 * This method uses the real number of live references
	 * instead of the number of elements in the actual collection.
	 * @return Returns the number
	 */
	public int size()
	{
		// Counts live entries of the map, not the wrapped collection, so it can shrink between
		// calls without any remove.
		return getTransformer().getNumberOfLiveReferences();
	}
	/**
	 * This method returns a array of the real objects in the collection.
	 * It ignores references that have been cleared.
	 * The live objects are gathered in an ArrayList whose
	 * array is then returned.
	 */
	public Object[] toArray(final Object[] array)
	{
		// Use an ArrayList so that we can avoid null objects in the
		// real array.
		final ArrayList result = new ArrayList(size());
		final Object[] refArray = collection.toArray();
		for (int atRef = 0; atRef < refArray.length; atRef++)
		{
			Reference reference = (Reference) refArray[atRef];
			Object o = reference.get();
			if (o != null)
			{
				result.add(o);
			}
		}
		return result.toArray(array);
	}
	/**
	 * This method returns a array of the real objects in the collection.
	 * It ignores references that have been cleared.
	 */
	public Object[] toArray()
	{
		// Use an ArrayList so that we can avoid null objects in the
		// real array.
		final ArrayList result = new ArrayList(size());
		final Object[] refArray = collection.toArray();
		for (int atRef = 0; atRef < refArray.length; atRef++)
		{
			Reference reference = (Reference) refArray[atRef];
			Object o = reference.get();
			if (o != null)
			{
				result.add(o);
			}
		}
		return result.toArray();
	}
	/**
	 * This method allows a decorator (or a sub-class) to access
	 * the remove method without garbage collecting.
	 */
	protected boolean removeReference(final Object reference)
	{
		return super.remove(reference);
	}
	
	/**
	 * Convenience method to access the transformer as the correct subtype.
	 * @return the superclass's transformer as the correct subtype, <code>ToReferenceTransformer</code>.
	 */
	private ToReferenceTransformer getTransformer()
	{
		return (ToReferenceTransformer) this.transformer;
	}
	
	/**
	 * This method calls the {@link ToReferenceTransformer#gc(Collection)} method to
	 * remove all elements that have been garbage collected.
	 */
	private void gc()
	{
		getTransformer().gc(collection);
	}

	public boolean contains(final Object object)
	{
		gc();
		// An unknown object gives null here; only references are ever added, so the answer is
		// false.
		return super.contains(this.getTransformer().getReference(object));
	}
	/**
	 * This method iterates over a snapshot array of the live objects.
	 */
	public Iterator iterator()
	{
		gc();
		// Iterates a snapshot of live objects; later changes are not seen, and the iterator's
		// remove is unsupported.
		return new ArrayIterator(this.toArray());
	}
}
