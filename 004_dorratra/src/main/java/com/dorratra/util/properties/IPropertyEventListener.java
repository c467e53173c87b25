/*
 * Listener callback receiving a PropertyEvent when a preference value changes, trackable through
 * ITrackableListener.
 */
package com.dorratra.util.properties;

import com.dorratra.util.event.ITrackableListener;

public interface IPropertyEventListener extends ITrackableListener {
   
   void IPropertyEventListener_preferenceValueChanged(PropertyEvent photoEvent );
      
}
