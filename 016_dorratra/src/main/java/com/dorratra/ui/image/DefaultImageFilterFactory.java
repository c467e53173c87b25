/*
 * Supplies ImageFilter instances by treating each filter ID as a fully qualified class name and
 * creating it through its public no-argument constructor. Each instance is cached under its ID, so
 * every later request for the same ID returns that same shared object.
 */
package com.dorratra.ui.image;

import java.awt.image.ImageFilter;
import java.util.Hashtable;

/**
 * NOTE: NOT THREAD SAFE!!!!!!!
 */
public class DefaultImageFilterFactory implements IImageFilterFactory
{
    /**
     * Maps filter ID to the filter instance created for it; entries are never removed.
     */
    private Hashtable fImageFilters;

    public DefaultImageFilterFactory()
    {
        initialize();
    }

    private void initialize()
    {
        fImageFilters = new Hashtable();
    }

    /**
     * Creation happens before caching, so when creation throws, nothing is stored and the next
     * call for that ID tries again.
     */
    public ImageFilter IImageFilterFactory_getFilter(String filterID)
        throws NoSuchImageFilterException
    {
        ImageFilter imageFilter = null;

        imageFilter = lookupImageFilter(filterID);
        if (imageFilter == null)
        {
            imageFilter = dynamicallyCreateFilter(filterID);
            rememberImageFilter(filterID, imageFilter);
        }

        return imageFilter;
    }

    protected ImageFilter lookupImageFilter(String filterID)
    {
        return (ImageFilter) fImageFilters.get(filterID);
    }

    protected void rememberImageFilter(String filterID, ImageFilter imageFilter)
    {
        fImageFilters.put(filterID, imageFilter);
    }

    private ImageFilter dynamicallyCreateFilter(String filterID)
        throws NoSuchImageFilterException
    {
        try
        {
            // Any failure here becomes NoSuchImageFilterException, including an unknown class, a
            // missing or inaccessible no-argument constructor, a constructor that throws, or a
            // class that is not an ImageFilter.
            return (ImageFilter) Class.forName(filterID).newInstance();
        }
        catch (Throwable t)
        {
            throw new NoSuchImageFilterException(filterID);
        }
    }
}
