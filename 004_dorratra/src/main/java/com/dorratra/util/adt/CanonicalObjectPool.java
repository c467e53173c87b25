package com.dorratra.util.adt;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Hands out one shared instance per group of equal objects, like String.intern. The pool holds its
 * objects weakly, so an instance nobody else uses can be collected.
 */
public class CanonicalObjectPool
{
    /**
     * Values are weak references because WeakHashMap holds its values strongly. A value that is
     * its own key would otherwise never be collected.
     */
    private final WeakHashMap fPool = new WeakHashMap();

    public CanonicalObjectPool()
    {
    }

    /**
     * The pooled instance equal to the given object; the object itself becomes the pooled one if
     * there was none.
     */
    public synchronized Object getCanonicalObject(Object object)
    {
        WeakReference ref = (WeakReference) fPool.get(object);
        Object canonical = (ref == null) ? null : ref.get();
        // A cleared reference counts as absent, and the given object takes its place.
        if (canonical == null)
        {
            // Keys are matched by equals and hashCode, so a pooled object must not change in ways
            // that affect them.
            fPool.put(object, new WeakReference(object));
            canonical = object;
        }
        return canonical;
    }
}
