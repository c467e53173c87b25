package com.dorratra.util.adt;

import com.dorratra.wilyassert.Assertion;

/**
 * This is a special cache that knows how to inform the objects it is caching
 * when they have been added to the cache or removed from the cache.  It
 * only knows how to handle values that also implement the ICacheable
 * interface.
 */
public class NotifyingCache extends Cache {

    public NotifyingCache() {
        super();
    }
    
    public NotifyingCache(int maxSize) {
        super(maxSize);
    }

    public NotifyingCache(int maxSize, boolean uniqueValues) {
        super(maxSize, uniqueValues);
    }

    /**
     * This is an override of Cache.put().  In order for this class
     * to know when things have been added and removed from the
     * cache they must be ICacheables and their
     * ICacheable_addedToCache() and ICacheable_removedFromCache()
     * methods will be called.
     * @param key the key associated with this value
     * @param value the value to put in the cache; the object must
     *              implement the ICacheable interface.
     * @see #put(Object key, ICacheable value)
     * @see com.dorratra.util.adt.ICacheable#ICacheable_addedToCache 
     */
    public synchronized void put(Object key, Object value) {
        // A value that is not an ICacheable fails this assertion before anything is stored.
        Assertion.wilyAssert((value instanceof ICacheable));
        put(key,(ICacheable) value);
    }

    /**
     * Tell this cache to store this ICacheable <code>value</code> under
     * key <code>key</code>, then notify <code>value</code> that it
     * has been added to this cache.
     * @param key the key associated with this value
     * @param value the value for this cache
     * @see com.dorratra.util.adt.ICacheable#ICacheable_addedToCache 
     */
    public synchronized void put(Object key, ICacheable value) {
        // The value is stored first and then notified, so a callback already finds it in this
        // cache.
        super.put(key, value);
        value.ICacheable_addedToCache(this);
    }

    /**
     * This is called when an object is removed from the cache.  In
     * particular it is called so that this object can be notified of
     * its own removal from the cache instance.
     * @param value the object that has been removed from the cache, this
     *              object must implement the ICacheable interface.
     * @see com.dorratra.util.adt.ICacheable#ICacheable_removedFromCache 
     */
    protected void objectRemoved(Object value) {
        // The base cache calls this for each removed value; each must be an ICacheable or the
        // assertion fails.
        Assertion.wilyAssert((value instanceof ICacheable));
        ICacheable cacheable = (ICacheable) value;
        cacheable.ICacheable_removedFromCache(this);
    }
}
