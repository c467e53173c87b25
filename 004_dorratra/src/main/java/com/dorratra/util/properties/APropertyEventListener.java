/*
 * Dispatches a generic listener event to the property callback: handleEvent asserts the event's
 * class ID before casting it to PropertyEvent, then routes event ID 110001 to
 * IPropertyEventListener_preferenceValueChanged.
 */
package com.dorratra.util.properties;

import com.dorratra.util.event.AListenerEvent;
import com.dorratra.util.event.BadEventException;
import com.dorratra.wilyassert.Assertion;

public abstract class APropertyEventListener implements IPropertyEventListener {

   public void handleEvent(AListenerEvent anEvent) throws BadEventException {
      Assertion.wilyAssert( anEvent.getClassID() == 8100 );
      PropertyEvent event = (PropertyEvent) anEvent;
      switch (event.getEventID()) {
         // preference value changed
         case 110001:
            IPropertyEventListener_preferenceValueChanged(event);
            break;

         default:
            // Any other event ID is rejected with an exception rather than silently ignored.
            throw new BadEventException(event);

      }
   }

}
