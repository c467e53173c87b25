package com.dorratra.util.adt;

import java.util.concurrent.ConcurrentMap;

/**
 * A map that many threads share; putIfAbsent returns the value already there, or null.
 */
public interface IConcurrentMap extends ConcurrentMap {
}
