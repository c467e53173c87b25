package com.dorratra.util.properties;

/**
 * Adaptation class for IPropertyEventListener.
 * 
 */
public class PropertyEventAdapter extends APropertyEventListener {
    
	/**
	 * Return the trackable listener name (for registration purposes).
	 * This implementation returns the string from toString(), which is not
	 * informative.  It is strongly recommended that this method is overridden
	 * to return a more useful name.
	 * 
	 * @return the trackable listener name
	 */
	public String getTrackableListenerName() {
		// Without an override every instance is named by the default Object.toString, for example
		// "PropertyEventAdapter@1b6d3586".
		return toString();
	}
	
	/**
	 * Notification that a preference value has changed.
	 * This is the default implementation, which does no actual work
	 * when a value changes.  Clients should subclass and override this
	 * method to react to changes.  All subclasses should implement this
	 * method.
	 * 
	 * @param event PropertyEvent detailing the changed property
	 */
	public void IPropertyEventListener_preferenceValueChanged(PropertyEvent event) {}
}
