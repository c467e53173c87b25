package com.dorratra.util.adt.identityMap;

import java.util.Map;

/**
 * Defines a map that can be iterated over.
 */
public interface IterableMap
  extends Map
{
  /**
   * Obtains a <code>MapIterator</code> over the map.
   */
  public MapIterator mapIterator();
}
