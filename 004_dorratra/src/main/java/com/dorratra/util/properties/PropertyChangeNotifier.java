package com.dorratra.util.properties;

import com.dorratra.util.event.EventPump;
import com.dorratra.util.event.ITrackableListener;
import com.dorratra.util.event.ListenerTracker;
import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.Enumeration;

/**
 * Public API listenable property model.
 * 
 * This class wraps a client properties model, to provide notification
 * of value changes, using an {@link IPropertyEventListener} registration
 * mechanism.
 * 
 */
public class PropertyChangeNotifier {
	/**
	 * All event and listener-registration traffic goes through this pump, so notifications are
	 * delivered asynchronously rather than on the caller's thread.
	 */
	private final EventPump fEventPump;
	private final ListenerTracker fListeners;
	private final IPropertiesHandler fHandler;
	
	/**
	 * Constructs a new PropertyChangeNotifier.
	 * 
	 * @param feedback feedback channel used by the listener tracker
	 * @param eventPump event pump used to transfer event messages asynchronously with listeners
	 * @param handler IPropertiesHandler interface which exposes the client's properties model
	 */
	public PropertyChangeNotifier(IModuleFeedbackChannel feedback, 
	                              EventPump eventPump, 
	                              IPropertiesHandler handler) {
		fEventPump = eventPump;
		// Only IPropertyEventListener instances are tracked; the label names this tracker in
		// feedback output.
		fListeners = new ListenerTracker(feedback, 
												"notifying properties",
						    					IPropertyEventListener.class);
		fHandler = handler;
    }
	
	/**
	 * This method should be called when a property value
	 * changes, to notify all listeners using broadcast
	 * messages.
	 * 
	 * @param key identifier of the property which has changed value
	 * @param oldValue previous value of the property
	 * @param newValue current value of the property
	 */
	public synchronized void noticePropertyChange(Object key, Object oldValue, Object newValue) {
		// Support targetable listeners.
		notifyNewPropertyValue(ListenerTracker.kBroadcastToAllListeners, (String)key, (String)oldValue, (String)newValue);
	}
	
	/**
	 * This method should be called when an indexed
	 * property value (list value) changes.  It has
	 * identical behavior to #noticePropertyChange, except
	 * that it flags the event as an indexed property value
	 * changing, so that triggers can handle them differently,
	 * if necessary.
	 * 
	 * @param key identifier of the property which has changed value
	 * @param oldValue previous value of the property
	 * @param newValue current value of the property
	 * @see noticePropertyChange
	 */
	public synchronized void noticeIndexedPropertyChange(Object key, Object oldValue, Object newValue) {
		// Support targetable listeners.
		notifyNewPropertyValue(ListenerTracker.kBroadcastToAllListeners, (String)key, (String)oldValue, (String)newValue, true);
	}
	
	/**
	 * This is the broadcast listener registration mechanism.
	 * The added listener will receive all notifications from
	 * this PropertyChangeNotifier object.
	 * 
	 * @param listener listener to be added to the broadcast list
	 */
	public synchronized void addBroadcastListenerWithRewind(ITrackableListener listener) {
	    // Post rewind messages for the targeted listener.
	    propertiesRewind(listener);
	    // The rewind is posted before the add, so the pump delivers the current values to the new
	    // listener ahead of any broadcast it receives once registered.
	    fEventPump.postAddBroadcastListener(fListeners, listener);
    }
	
	/**
	 * This is the broadcast listener removal mechanism.
	 * The removed listener will no longer receive notifications
	 * from this PropertyChangeNotifier object.
	 * 
	 * @param listener listener to be removed from the broadcast list
	 */
	public synchronized void removeBroadcastListener(ITrackableListener listener) {
	    // Removal is queued on the pump, so events posted before this call may still reach the
	    // listener.
	    fEventPump.postRemoveBroadcastListener(fListeners, listener);
    }
	
	/**
	 * Posts a targeted event.
	 * 
	 * @param listener ITrackableListener targeted by the event
	 * @param event property event to be posted
	 */
	private synchronized void postTargetedEvent(ITrackableListener listener, PropertyEvent event) {
		// Posting is synchronized so events from concurrent callers enter the pump in one
		// consistent order.
		fEventPump.postTargetedEvent(fListeners, listener, event);
	}
	
	/**
	 * Signal a property value change to targeted listener.  
	 * 
	 * This sets up and sends a property event notification
	 * message to the targeted listener.
	 * 
	 * This function is written to handle any target, including broadcast
	 * listeners. If the listener targeted is kBroadcastToAllListeners,
	 * then it's treated by EventPump as a broadcast listener.
	 * 
	 * @param listener the targeted listener
	 * @param key key the property which has changed values
	 * @param previousValue previous property value
	 * @param currentValue current property value
	 */
	private void notifyNewPropertyValue(ITrackableListener listener, String key, String previousValue, String currentValue) {
		notifyNewPropertyValue(listener, key, previousValue, currentValue, false);
	}
	
	/**
	 * Signal a property value change to targeted listener.  
	 * 
	 * This sets up and sends a property event notification
	 * message to the targeted listener.
	 * 
	 * This function is written to handle any target, including broadcast
	 * listeners. If the listener targeted is kBroadcastToAllListeners,
	 * then it's treated by EventPump as a broadcast listener.
	 * 
	 * @param listener the targeted listener
	 * @param key key the property which has changed values
	 * @param previousValue previous property value
	 * @param currentValue current property value
	 * @param isIndexed true if the property being set is an indexed property (list)
	 */
	private void notifyNewPropertyValue(ITrackableListener listener, String key, String previousValue, String currentValue, boolean isIndexed) {
		// The key and both values arrive as Object at the public entry points and are cast to
		// String there; a non-String argument fails with ClassCastException before this event is
		// built.
		PropertyEvent newValueEvent =
				new PropertyEvent(PropertyEvent.kPropertyValueChanged,
								  key,
								  previousValue,
								  currentValue,
								  isIndexed);
		postTargetedEvent(listener, newValueEvent);
	}
	
	/**
	 * Posts a set of property-value messages for the targeted listener,
	 * initializing the listener to the model data values.
	 * This method will do nothing if the handler does not support
	 * rewinds. 
	 * 
	 * @param listener the targeted listener
	 */
	private void propertiesRewind(ITrackableListener listener) {
		// With no rewind support, a new listener gets no initial values and sees only later
		// changes.
		if (fHandler.IPropertiesHandler_supportsRewind()) {
			Enumeration keys = fHandler.IPropertiesHandler_getKeys();
			while (keys.hasMoreElements()) {
				String currentKey = (String)keys.nextElement();
				// The previous value is always null in a rewind event, which marks it as an
				// initial value rather than a change.
				notifyNewPropertyValue(listener, currentKey, null, fHandler.IPropertiesHandler_getValue(currentKey));
			}
		}
	}
}
