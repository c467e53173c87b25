package com.dorratra.util;

/**
 * Something that holds a resource until it is closed.
 */
public interface ICloseable
{
    /**
     * No checked exception is declared, so an implementation cannot throw one.
     */
    void close();
}
