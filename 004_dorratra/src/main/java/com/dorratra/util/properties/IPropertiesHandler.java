/*
 * Read-only view of a property set: its keys, the value for each key, and whether rewind is
 * supported.
 */
package com.dorratra.util.properties;

import java.util.Enumeration;

public interface IPropertiesHandler {

   boolean IPropertiesHandler_supportsRewind();

   Enumeration IPropertiesHandler_getKeys();

   String IPropertiesHandler_getValue( final String inPropertyKey );
}
