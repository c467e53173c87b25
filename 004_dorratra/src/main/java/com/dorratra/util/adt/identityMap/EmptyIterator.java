/*
 * Exposes one shared instance of this iterator, typed both as a resettable iterator and as a plain
 * iterator.
 */
package com.dorratra.util.adt.identityMap;

import java.util.Iterator;

/**
 * Provides an implementation of an empty iterator.
 */
public class EmptyIterator extends AbstractEmptyIterator implements ResettableIterator
{
  public static final ResettableIterator RESETTABLE_INSTANCE = new EmptyIterator();

  /**
   * Same object as RESETTABLE_INSTANCE.
   */
  public static final Iterator INSTANCE = RESETTABLE_INSTANCE;

  protected EmptyIterator()
  {
  }
}
