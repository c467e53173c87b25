package com.dorratra.ui.image;

import java.awt.image.ImageFilter;

/**
 * Interface for returning ImageFilters given a String specifier.
 * Generally used by the ImageBroker to do it's thing.
 */
public interface IImageFilterFactory
{
    /**
     * The specifier is one whitespace-free token following the image path in an image specifier.
     */
    public ImageFilter IImageFilterFactory_getFilter(String filterSpecifier)
        throws NoSuchImageFilterException;
}
