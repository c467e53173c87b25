package com.dorratra.util;

import java.lang.reflect.InvocationTargetException;

/**
 * Makes a new object each time it is asked.
 */
public interface IObjectFactory {

    /**
     * The checked exceptions are those of reflective construction.
     */
    Object instantiate()
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException;
}
