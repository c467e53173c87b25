package com.dorratra.util.adt;

/**
 * A counter shared by threads: next returns the count before adding one (0 first), prev takes one back.
 */
public interface IGuaranteedCounter {

    int next();

    /**
     * Undoes one next(): after next() returned 4, prev() puts the count back to 4.
     */
    int prev();
}
