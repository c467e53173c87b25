package com.dorratra.util.adt.identityMap;

import java.util.Iterator;

/**
 * Defines an iterator that can be reset back to an initial state.
 * <p>
 * This interface allows an iterator to be repeatedly used.
 */
public interface ResettableIterator
  extends Iterator
{

  /**
   * Resets the iterator back to the position at which the iterator was created.
   */
  public void reset();

}
