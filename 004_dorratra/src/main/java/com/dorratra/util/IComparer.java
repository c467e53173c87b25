package com.dorratra.util;

/**
 * Orders objects for the sorted structures (priority queues, Sorter).
 */
public interface IComparer
{
    /**
     * Sorter only ever calls lessThan, never equalTo.
     */
    boolean lessThan(Object a, Object b);

    boolean equalTo(Object a, Object b);
}
