package com.dorratra.util.adt;

/**
 * A value that wants to know when a NotifyingCache takes it in or lets it go.
 */
public interface ICacheable
{
    /**
     * The cache passes itself, so a value held by several caches can tell them apart.
     */
    void ICacheable_addedToCache(NotifyingCache cache);

    void ICacheable_removedFromCache(NotifyingCache cache);
}
