// Stand-in for the agent runtime (not in this code base): the counter the agent hands out to its parts.
package com.dorratra.introscope.agent;

import java.util.concurrent.atomic.AtomicInteger;

import com.dorratra.util.adt.IGuaranteedCounter;

/** A thread-safe counter: next() returns the count before adding one (0 first), prev() takes one back. */
public class GuaranteedCounter implements IGuaranteedCounter {
    private final AtomicInteger fValue = new AtomicInteger();

    public int next() { return fValue.getAndIncrement(); }

    public int prev() { return fValue.decrementAndGet(); }
}
