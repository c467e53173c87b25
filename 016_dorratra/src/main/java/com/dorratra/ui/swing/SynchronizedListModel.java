/*
 * Wraps DefaultListModel so each list operation can be reached in up to three ways: the overriding
 * method itself, a Sync variant that calls it on the current thread, and an Async variant that
 * hands the call to the Swing event thread. Async variants that return a value block in
 * SwingUtilities.invokeAndWait and pass the result back through a one-element array. The other
 * Async variants queue the work with invokeLater and return at once. Overrides that change the
 * elements or fire events run SwingAssertion.assertSwingSafe first. On top of this the model can
 * keep elements ordered by a caller's Comparator: sortedInsertElementSync binary-searches the
 * insert position, and handleElementChangedSync either moves a changed element that fell out of
 * order or fires a one-row change event.
 */
package com.dorratra.ui.swing;

import com.dorratra.wilyassert.Assertion;
import com.dorratra.wilyassert.SwingAssertion;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;

/**
 * Each Sync variant only calls its plain method on the caller's thread; only the Async forms move
 * work onto the event thread.
 */
public class SynchronizedListModel extends DefaultListModel {

    private static final long serialVersionUID = -3433080764379549342L;

    /**
     * Plain read with no SwingAssertion check, unlike the overrides that change elements.
     */
    @Override
	public int getSize() {
        return super.getSize();
    }

    public int getSizeAsync() throws InvocationTargetException, InterruptedException {
        // An anonymous Runnable can capture only final locals, so this one-element array is the
        // writable slot that carries the result back; every value-returning Async method below
        // uses the same pattern.
        final int[] result = new int[1];
        // invokeAndWait blocks until run has finished on the event thread, so result[0] is set
        // before it is read. Called from the event thread itself it throws an Error, so these
        // blocking Async methods are for other threads. An interrupt while waiting gives
        // InterruptedException.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = getSize();
            }
        });
        return result[0];
    }

    public int getSizeSync() {
        return this.getSize();
    }

    /**
     * An exception thrown inside run, such as ArrayIndexOutOfBoundsException for an index outside
     * 0..size()-1, reaches the caller wrapped in InvocationTargetException.
     */
    public Object getElementAtAsync(final int index) throws InvocationTargetException, InterruptedException {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = getElementAt(index);
            }
        });
        return result[0];
    }

    public Object getElementAtSync(final int index) {
        return this.getElementAt(index);
    }

	@Override
	public void copyInto(Object[] anArray) {
        super.copyInto(anArray);
    }

    /**
     * Only queues the copy and returns at once. anArray is filled later on the event thread, so
     * the caller must not read it yet. It must also have at least size() slots at that later
     * moment, or copyInto throws there and not to the caller.
     */
    public void copyIntoAsync(final Object[] anArray) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                copyInto(anArray);
            }
        });
    }

    public void copyIntoSync(Object[] anArray) {
        this.copyInto(anArray);
    }

	/**
	 * Capacity changes leave the elements alone and fire no events; this override and
	 * ensureCapacity run no check.
	 */
	@Override
	public void trimToSize() {
        super.trimToSize();
    }

    public void trimToSizeAsync() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                trimToSize();
            }
        });
    }

    public void trimToSizeSync() {
        this.trimToSize();
    }

	@Override
	public void ensureCapacity(final int minCapacity) {
        super.ensureCapacity(minCapacity);
    }

    public void ensureCapacityAsync(final int minCapacity) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ensureCapacity(minCapacity);
            }
        });
    }

    public void ensureCapacitySync(int minCapacity) {
        this.ensureCapacity(minCapacity);
    }

	/**
	 * Growing pads the list with null entries and shrinking drops the tail. The superclass then
	 * fires an interval-added or interval-removed event for the difference, so the check runs
	 * before that.
	 */
	@Override
	public void setSize(final int newSize) {
        SwingAssertion.assertSwingSafe();
        super.setSize(newSize);
    }

    /**
     * Returns before the size changes, so a getSize call right after may still see the old size;
     * the other result-less mutating Async methods work the same way.
     */
    public void setSizeAsync(final int newSize) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setSize(newSize);
            }
        });
    }

    public void setSizeSync(int newSize) {
        this.setSize(newSize);
    }

	@Override
	public int capacity() {
        return super.capacity();
    }

    public int capacityAsync() throws InvocationTargetException, InterruptedException {
        final int[] result = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = capacity();
            }
        });
        return result[0];
    }

    public int capacitySync() {
        return this.capacity();
    }

	@Override
	public int size() {
        return super.size();
    }

    public int sizeAsync() throws InvocationTargetException, InterruptedException {
        final int[] result = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = size();
            }
        });
        return result[0];
    }

    public int sizeSync() {
        return this.size();
    }

	@Override
	public boolean isEmpty() {
        return super.isEmpty();
    }

    public boolean isEmptyAsync() throws InvocationTargetException, InterruptedException {
        final boolean[] result = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = isEmpty();
            }
        });
        return result[0];
    }

    public boolean isEmptySync() {
        return this.isEmpty();
    }

	@Override
	public Enumeration elements() {
        return super.elements();
    }

    /**
     * Only creating the Enumeration happens on the event thread; walking it afterwards reads the
     * live backing Vector on the caller's thread.
     */
    public Enumeration elementsAsync() throws InvocationTargetException, InterruptedException {
        final Enumeration[] result = new Enumeration[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = elements();
            }
        });
        return result[0];
    }

    public Enumeration elementsSync() {
        return this.elements();
    }

	@Override
	public boolean contains(final Object elem) {
        return super.contains(elem);
    }

    public boolean containsAsync(final Object elem) throws InvocationTargetException, InterruptedException {
        final boolean[] result = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = contains(elem);
            }
        });
        return result[0];
    }

    public boolean containsSync(Object elem) {
        return this.contains(elem);
    }

	@Override
	public int indexOf(final Object elem) {
        return super.indexOf(elem);
    }

    /**
     * Returns -1 when no element equals elem, the same as indexOf.
     */
    public int indexOfAsync(final Object elem) throws InvocationTargetException, InterruptedException {
        final int[] result = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = indexOf(elem);
            }
        });
        return result[0];
    }

    public int indexOfSync(Object elem) {
        return this.indexOf(elem);
    }

	@Override
	public int indexOf(final Object elem, final int index) {
        return super.indexOf(elem, index);
    }

    /**
     * The search starts at index and moves forward, while lastIndexOf(elem, index) moves backward.
     * With [a, b, a], indexOf(a, 1) is 2 and lastIndexOf(a, 1) is 0.
     */
    public int indexOfAsync(final Object elem, final int index) throws InvocationTargetException, InterruptedException {
        final int[] result = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = indexOf(elem, index);
            }
        });
        return result[0];
    }

    public int indexOfSync(Object elem, int index) {
        return this.indexOf(elem, index);
    }

	@Override
	public int lastIndexOf(final Object elem) {
        return super.lastIndexOf(elem);
    }

    public int lastIndexOfAsync(final Object elem) throws InvocationTargetException, InterruptedException {
        final int[] result = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = lastIndexOf(elem);
            }
        });
        return result[0];
    }

    public int lastIndexOfSync(Object elem) {
        return this.lastIndexOf(elem);
    }

	@Override
	public int lastIndexOf(final Object elem, final int index) {
        return super.lastIndexOf(elem, index);
    }

    public int lastIndexOfAsync(final Object elem, final int index) throws InvocationTargetException, InterruptedException {
        final int[] result = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = lastIndexOf(elem, index);
            }
        });
        return result[0];
    }

    public int lastIndexOfSync(Object elem, int index) {
        return this.lastIndexOf(elem, index);
    }

	@Override
	public Object elementAt(final int index) {
        return super.elementAt(index);
    }

    public Object elementAtAsync(final int index) throws InvocationTargetException, InterruptedException {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = elementAt(index);
            }
        });
        return result[0];
    }

    public Object elementAtSync(int index) {
        return this.elementAt(index);
    }

	@Override
	public Object firstElement() {
        return super.firstElement();
    }

    /**
     * On an empty list firstElement throws NoSuchElementException, which arrives here wrapped in
     * InvocationTargetException; lastElementAsync behaves the same way.
     */
    public Object firstElementAsync() throws InvocationTargetException, InterruptedException {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = firstElement();
            }
        });
        return result[0];
    }

    public Object firstElementSync() {
        return this.firstElement();
    }

	@Override
	public Object lastElement() {
        return super.lastElement();
    }

    public Object lastElementAsync() throws InvocationTargetException, InterruptedException {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = lastElement();
            }
        });
        return result[0];
    }

    public Object lastElementSync() {
        return this.lastElement();
    }

	@Override
	public void setElementAt(final Object obj, final int index) {
        SwingAssertion.assertSwingSafe();
        super.setElementAt(obj, index);
    }

    /**
     * The index is checked only when the queued call runs, so an out-of-range index throws on the
     * event thread and the caller never sees it.
     */
    public void setElementAtAsync(final Object obj, final int index) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setElementAt(obj, index);
            }
        });
    }

    public void setElementAtSync(Object obj, int index) {
        this.setElementAt(obj, index);
    }

	@Override
	public void removeElementAt(final int index) {
        SwingAssertion.assertSwingSafe();
        super.removeElementAt(index);
    }

    public void removeElementAtAsync(final int index) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeElementAt(index);
            }
        });
    }

    public void removeElementAtSync(int index) {
        this.removeElementAt(index);
    }

	@Override
	public void insertElementAt(final Object obj, final int index) {
        SwingAssertion.assertSwingSafe();
        super.insertElementAt(obj, index);
    }

    public void insertElementAtAsync(final Object obj, final int index) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                insertElementAt(obj, index);
            }
        });
    }

    public void insertElementAtSync(Object obj, int index) {
        this.insertElementAt(obj, index);
    }

    /**
     * addElement is not overridden in this class, so the queued call runs the inherited method
     * without the SwingAssertion check; the element goes to the end.
     */
    public void addElementAsync(final Object obj) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                addElement(obj);
            }
        });
    }

    public void addElementSync(Object obj) {
        this.addElement(obj);
    }

	@Override
	public boolean removeElement(final Object obj) {
        SwingAssertion.assertSwingSafe();
        return super.removeElement(obj);
    }

    /**
     * Blocks so it can report whether a matching element was found and removed;
     * removeElementDisregardResultAsync queues the same removal without waiting.
     */
    public boolean removeElementAsync(final Object obj) throws InvocationTargetException, InterruptedException {
        final boolean[] result = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = removeElement(obj);
            }
        });
        return result[0];
    }

    public boolean removeElementSync(Object obj) {
        return this.removeElement(obj);
    }

    /**
     * Uses invokeLater rather than invokeAndWait, so it can also be called on the event thread,
     * where the removal runs after the current event finishes.
     */
    protected void removeElementDisregardResultAsync(final Object obj) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeElement(obj);
            }
        });
    }

	@Override
	public void removeAllElements() {
        SwingAssertion.assertSwingSafe();
        super.removeAllElements();
    }

    public void removeAllElementsAsync() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeAllElements();
            }
        });
    }

    public void removeAllElementsSync() {
        this.removeAllElements();
    }


    /**
     * Expects the list to be ordered by comparator except possibly for obj, obj to be in the list,
     * and comparator to be non-null. The reinsert path goes through removeElementSync and
     * sortedInsertElementSync, both of which run the SwingAssertion check.
     */
    public void handleElementChangedSync(Object source, Object obj, Comparator comparator) {
        int index = indexOf(obj);
        boolean reinsert = false;
        // Only the two neighbours are compared: obj is out of place when its predecessor now ranks
        // above it, or when it ranks above its successor. Example: in [1, 3, 5] the 3 becomes 6.
        // compare(1, 6) is negative, index 1 < 2 and compare(6, 5) > 0, so reinsert is set.
        if (index > 0 && comparator.compare(elementAtSync(index - 1), obj) > 0)  reinsert = true;
        else if (index < size()-1 && comparator.compare(obj, elementAtSync(index + 1)) > 0) reinsert = true;
        // Reinsertion removes the first equal element, then the binary search places it at index
        // 2, giving [1, 5, 6]. Listeners see an interval removal and an interval addition rather
        // than a change.
        if (reinsert) {
            removeElementSync(obj);
            sortedInsertElementSync(obj, comparator);
        }
        else {
            // Still in order, so one contents-changed event for obj's own index is enough to
            // redraw it.
            fireElementChangedSync(source, obj);
        }
    }

    /**
     * The neighbour checks and any reinsert run later on the event thread, against the list as it
     * is then rather than as it was when this was called.
     */
    public void handleElementChangedAsync(final Object source, final Object obj, final Comparator comparator) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                handleElementChangedSync(source, obj, comparator);
            }
        });
    }

	@Override
	public Object[] toArray() {
        return super.toArray();
    }

    /**
     * toArray builds a new array, so later changes to the model do not show in the returned array.
     */
    public Object[] toArrayAsync() throws InvocationTargetException, InterruptedException {
        final Object[][] result = new Object[1][];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = toArray();
            }
        });
        return result[0];
    }

    public Object[] toArraySync() {
        return this.toArray();
    }

	@Override
	public Object get(final int index) {
        return super.get(index);
    }

    public Object getAsync(final int index) throws InvocationTargetException, InterruptedException {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = get(index);
            }
        });
        return result[0];
    }

    public Object getSync(int index) {
        return this.get(index);
    }

	@Override
	public Object set(final int index, final Object element) {
        SwingAssertion.assertSwingSafe();
        return super.set(index, element);
    }

    /**
     * Returns the element that was at index before the replacement.
     */
    public Object setAsync(final int index, final Object element) throws InvocationTargetException, InterruptedException {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = set(index, element);
            }
        });
        return result[0];
    }

    public Object setSync(int index, Object element) {
        return this.set(index, element);
    }

	@Override
	public void add(final int index, final Object element) {
        SwingAssertion.assertSwingSafe();
        super.add(index, element);
    }

    /**
     * add shifts the element at index and those after it one place up, and index may equal size()
     * to append. The index is checked only when the queued call runs.
     */
    public void addAsync(final int index, final Object element) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                add(index, element);
            }
        });
    }

    public void addSync(int index, Object element) {
        this.add(index, element);
    }

	@Override
	public Object remove(final int index) {
        SwingAssertion.assertSwingSafe();
        return super.remove(index);
    }

    /**
     * Returns the removed element; later elements shift down by one.
     */
    public Object removeAsync(final int index) throws InvocationTargetException, InterruptedException {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[0] = remove(index);
            }
        });
        return result[0];
    }

    public Object removeSync(int index) {
        return this.remove(index);
    }

	@Override
	public void clear() {
        SwingAssertion.assertSwingSafe();
        super.clear();
    }

    public void clearAsync() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                clear();
            }
        });
    }

    public void clearSync() {
        this.clear();
    }

	/**
	 * Both ends are inclusive: on [a, b, c, d], removeRange(1, 2) leaves [a, d]. A fromIndex
	 * greater than toIndex makes the superclass throw IllegalArgumentException.
	 */
	@Override
	public void removeRange(final int fromIndex, final int toIndex) {
        SwingAssertion.assertSwingSafe();
        super.removeRange(fromIndex, toIndex);
    }

    public void removeRangeAsync(final int fromIndex, final int toIndex) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeRange(fromIndex, toIndex);
            }
        });
    }

    public void removeRangeSync(int fromIndex, int toIndex) {
        this.removeRange(fromIndex, toIndex);
    }

	@Override
	public void addListDataListener(final ListDataListener l) {
        super.addListDataListener(l);
    }

    /**
     * Registration happens only when the queued call runs, so events fired before then do not
     * reach l.
     */
    public void addListDataListenerAsync(final ListDataListener l) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                addListDataListener(l);
            }
        });
    }

    public void addListDataListenerSync(ListDataListener l) {
        this.addListDataListener(l);
    }

	@Override
	public void removeListDataListener(final ListDataListener l) {
        super.removeListDataListener(l);
    }

    public void removeListDataListenerAsync(final ListDataListener l) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeListDataListener(l);
            }
        });
    }

    public void removeListDataListenerSync(ListDataListener l) {
        this.removeListDataListener(l);
    }

	/**
	 * Inherited mutators such as set and setElementAt fire through this method, so they pass the
	 * check a second time here.
	 */
	@Override
	protected void fireContentsChanged(Object source, int index0, int index1) {
        SwingAssertion.assertSwingSafe();
        super.fireContentsChanged(source, index0, index1);
    }

    /**
     * index0 and index1 are fixed when this is called. By the time the event is fired the list may
     * have changed, so they can point at other rows.
     */
    protected void fireContentsChangedAsync(final Object source, final int index0, final int index1) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireContentsChanged(source, index0, index1);
            }
        });
    }

    protected void fireContentsChangedSync(Object source, int index0, int index1) {
        this.fireContentsChanged(source, index0, index1);
    }

    protected void fireIntervalAddedAsync(final Object source, final int index0, final int index1) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireIntervalAdded(source, index0, index1);
            }
        });
    }

    protected void fireIntervalAddedSync(Object source, int index0, int index1) {
        this.fireIntervalAdded(source, index0, index1);
    }

	@Override
	protected void fireIntervalRemoved(Object source, int index0, int index1) {
        SwingAssertion.assertSwingSafe();
        super.fireIntervalRemoved(source, index0, index1);
    }

    protected void fireIntervalRemovedAsync(final Object source, final int index0, final int index1) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireIntervalRemoved(source, index0, index1);
            }
        });
    }

    protected void fireIntervalRemovedSync(Object source, int index0, int index1) {
        this.fireIntervalRemoved(source, index0, index1);
    }

    /**
     * Public, queued entry to the protected sortedInsertElementSync; the insert position is found
     * only when it runs, against the list at that time.
     */
    public void sortedInsertElementAsync(final Object obj, final Comparator comparator) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                sortedInsertElementSync(obj, comparator);
            }
        });
    }

    /**
     * Expects the list to be already ordered by comparator; otherwise the binary search can pick a
     * position that breaks the order.
     */
    protected void sortedInsertElementSync(Object obj, Comparator comparator) {
        SwingAssertion.assertSwingSafe();
        int elementCount = getSize();
        int insertionIndex = 0;
        if (comparator != null) {
            // binary search for the position that keeps the list ordered
            int low = 0;
            // On an empty list high is -1, so the loop does not run and obj goes to index 0.
            int high = elementCount - 1;
        
            while (low <= high) {
                int mid = (low + high)/2;
                Object midVal = getElementAt(mid);
                // A positive result means obj ranks after midVal, so the search continues to the
                // right of mid; a negative result continues to the left.
                int compare = comparator.compare(obj, midVal);
            
                if (compare > 0)
                    low = mid + 1;
                else if (compare < 0)
                    high = mid - 1;
                else {
                    Assertion.wilyAssert(false, "Shouldn't be able to find a new element already there");
                }
            }
            // low ends at the first element ranking above obj. Example: with [2, 4, 6] and obj 5,
            // mid 1 (4) moves low to 2, then mid 2 (6) moves high to 1, so obj is inserted at 2,
            // giving [2, 4, 5, 6].
            insertionIndex = low;
            assert(insertionIndex <= elementCount);
        }
        else {
            // With no comparator there is no ordering to keep, so obj is appended.
            insertionIndex = elementCount;
        }
        // super.insertElementAt skips this class's override and its second check, since the check
        // already ran at the start; listeners still get an interval-added event.
        super.insertElementAt(obj, insertionIndex);
    }

    /**
     * Queued, so the element's index is looked up only when fireElementChangedSync runs.
     */
    protected void fireElementChangedAsync(final Object source, final Object element) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireElementChangedSync(source, element);
			}
		});
    }

    /**
     * Uses the first index whose element equals element, and fires a change for that one row.
     */
    protected void fireElementChangedSync(Object source, Object element) {
        int i = indexOfSync(element);
        fireContentsChangedSync(source, i, i);
    }
}
