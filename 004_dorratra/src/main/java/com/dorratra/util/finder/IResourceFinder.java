package com.dorratra.util.finder;

import com.dorratra.util.resource.IResource;

/**
 * Finders report progress through the feedback object and signal not-found by returning null, not
 * by throwing.
 */
public interface IResourceFinder
    {
    /**
     * Tries to find a resource.
     *
     * @param feedback where the finder should send feedback to.
     * @return the resource, or null if we can't find it.
     */
    IResource IResourceFinder_findResource(IResourceFinderFeedback feedback);
    }
