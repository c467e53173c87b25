package com.dorratra.util.adt.identityMap;

/**
 * Defines a simple key/value pair.
 */
public interface KeyValue
{
  /**
   * Gets the key from the pair. This method may return by reference, not copy.
   */
  public Object getKey();
  
  /**
   * Gets the value from the pair. This method may return by reference, not copy.
   */  
  public Object getValue();
}
