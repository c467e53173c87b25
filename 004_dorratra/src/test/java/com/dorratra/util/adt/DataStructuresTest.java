/*
 * Exercises the collection utilities: the least-recently-used caches, the priority and blocking
 * queues, the identity-keyed weak map with the string pool, and the topological sorter with its
 * cycle check.
 */
package com.dorratra.util.adt;

import static org.junit.Assert.*;

import com.dorratra.util.IComparer;
import com.dorratra.util.RecordingFeedback;
import com.dorratra.util.topologicalsort.CycleExistsException;
import com.dorratra.util.topologicalsort.ITopologicalSortNode;
import com.dorratra.util.topologicalsort.TopologicalSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Caches, queues, identity maps, pooling and the topological sort. */
public class DataStructuresTest {
    @Test
    public void cacheEvictsLeastRecentlyUsedAndNotifiesValues() {
        final List<String> events = new ArrayList<String>();
        class Value implements ICacheable {
            final String fName;
            Value(String name) { fName = name; }
            public void ICacheable_addedToCache(NotifyingCache cache) { events.add("+" + fName); }
            public void ICacheable_removedFromCache(NotifyingCache cache) { events.add("-" + fName); }
        }
        // Trace with capacity 2: a and b go in, reading a makes b the least recently used, so
        // putting c evicts b and notifies it, giving +a, +b, -b, +c.
        NotifyingCache cache = new NotifyingCache(2);
        cache.put("a", new Value("a"));
        cache.put("b", new Value("b"));
        cache.get("a");
        cache.put("c", new Value("c"));
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertEquals("[+a, +b, -b, +c]", events.toString());
    }

    @Test
    public void replacedAndClearedEntriesLeaveTheCache() {
        Cache cache = new Cache(2, true);
        cache.put("a", "1");
        // Replacing the value under a takes the old value "1" out of the reverse lookup.
        cache.put("a", "2");
        assertNull(cache.reverseGet("1"));
        cache.clear();
        cache.put("b", "3");
        cache.put("c", "4");
        // After clear the cache fills again from empty; the third put goes over capacity 2 and
        // evicts b, the oldest.
        cache.put("d", "5");
        assertEquals(2, cache.size());
        assertNull(cache.get("b"));
    }

    @Test
    public void queuesOrderAndTimeOut() throws Exception {
        PriorityQueue queue = new PriorityQueue(new IComparer() {
            // The comparer orders integers ascending, so dequeue yields the smallest first.
            public boolean lessThan(Object a, Object b) { return (Integer) a < (Integer) b; }
            public boolean equalTo(Object a, Object b) { return a.equals(b); }
        });
        for (int n : new int[] { 5, 1, 4, 2, 3 })
            queue.insert(n);
        // Removing 4 from the middle succeeds, leaving 1, 2, 3, 5 in order.
        assertTrue(queue.remove(4));
        List<Object> order = new ArrayList<Object>();
        while (!queue.isEmpty())
            order.add(queue.dequeue());
        assertEquals(Arrays.asList(1, 2, 3, 5), order);

        BlockingQueue blocking = new BlockingQueue("test", new RecordingFeedback());
        blocking.enqueue("x");
        assertEquals("x", blocking.dequeue(100));
        try {
            // The queue is empty now, so waiting 50 ends in a timeout exception rather than a null
            // result.
            blocking.dequeue(50);
            fail();
        } catch (DequeueTimedOutException expected) {
        }
    }

    @Test
    public void identityMapAndPoolsCompareByIdentityAndEquality() {
        WeakIdentityHashMap map = new WeakIdentityHashMap();
        // Two equal strings that are distinct objects: the map finds only the exact key object,
        // while the pool returns one shared instance for both.
        String a = new String("k");
        String b = new String("k");
        map.put(a, "first");
        assertEquals("first", map.get(a));
        assertNull(map.get(b));
        assertSame(StringPool.getPooled(a), StringPool.getPooled(b));
    }

    private static class Part implements ITopologicalSortNode {
        final String fId;
        final String[] fDeps;
        int fRank;
        Part(String id, String... deps) { fId = id; fDeps = deps; }
        public String ITopologicalSortNode_getId() { return fId; }
        public String[] ITopologicalSort_getDependencies() { return fDeps; }
        public void ITopologicalSort_setRank(int rank) { fRank = rank; }
        public int ITopologicalSort_getRank() { return fRank; }
        public String toString() { return fId; }
    }

    @Test
    public void topologicalSortPutsDependenciesFirstAndFindsCycles() throws Exception {
        // app needs util and log, and log needs util; the list is reordered in place to util, log,
        // app.
        List<Object> parts = new ArrayList<Object>(Arrays.asList(new Part("app", "util", "log"), new Part("log", "util"), new Part("util")));
        TopologicalSorter.sort(parts);
        assertEquals("[util, log, app]", parts.toString());
        try {
            // a and b depend on each other, so no order exists and the sorter throws.
            TopologicalSorter.sort(new ArrayList<Object>(Arrays.asList(new Part("a", "b"), new Part("b", "a"))));
            fail();
        } catch (CycleExistsException expected) {
        }
    }
}
