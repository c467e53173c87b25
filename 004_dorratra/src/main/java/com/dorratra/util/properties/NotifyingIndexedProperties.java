/*
 * Property set that reports each stored value to listeners. Every put passes the key, old value
 * and new value to a PropertyChangeNotifier, and the notifier reads the current keys and values
 * back through the inner PropertiesHandler.
 */
package com.dorratra.util.properties;

import com.dorratra.util.event.EventPump;
import com.dorratra.util.event.ITrackableListener;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.Enumeration;

public class NotifyingIndexedProperties extends IndexedProperties {

   private static final long serialVersionUID = 5863825489016378438L;

   private final PropertyChangeNotifier fNotifier;

   public NotifyingIndexedProperties(
         final IModuleFeedbackChannel inFeedback,
         final EventPump inEventPump ) {
      super();
      // fNotifier is assigned only after super(), so put must not be reached during superclass
      // construction.
      fNotifier = new PropertyChangeNotifier( inFeedback, inEventPump, new PropertiesHandler() );
   }

   /**
    * Properties.setProperty stores through put, so setProperty and the inherited indexed and
    * boolean setters are notified here too. Synchronizing on this keeps each store and its
    * notification together relative to other puts.
    */
   public synchronized Object put( final Object inKey, final Object inNewValue ) {
      final Object previousValue = super.put( inKey, inNewValue );
      fNotifier.noticePropertyChange(inKey, previousValue, inNewValue);
      return previousValue;
   }

   public synchronized void addBroadcastListenerWithRewind( final ITrackableListener inListener ) {
      fNotifier.addBroadcastListenerWithRewind( inListener );
   }

   public synchronized void removeBroadcastListener( final ITrackableListener inListener ) {
      fNotifier.removeBroadcastListener( inListener );
   }


   private class PropertiesHandler implements IPropertiesHandler {

      public boolean IPropertiesHandler_supportsRewind() {
         return true;
      }

      public Enumeration IPropertiesHandler_getKeys() {
         return NotifyingIndexedProperties.this.propertyNames();
      }

      public String IPropertiesHandler_getValue( final String inPropertyKey ) {
         return NotifyingIndexedProperties.this.getProperty( inPropertyKey );
      }

   }


}
