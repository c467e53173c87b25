package com.dorratra.util.adt.identityMap;

/**
 * Provides an implementation of an empty map iterator.
 */
public class EmptyMapIterator extends AbstractEmptyIterator implements MapIterator, ResettableIterator
{
  /**
   * Shared stateless instance. It is typed as MapIterator, although the object also implements
   * ResettableIterator.
   */
  public static final MapIterator INSTANCE = new EmptyMapIterator();

  protected EmptyMapIterator()
  {
  }
}
