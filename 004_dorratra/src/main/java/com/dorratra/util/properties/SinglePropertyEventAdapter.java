package com.dorratra.util.properties;

/**
 * Adaptation class for IPropertyEventListener which
 * handles notifications only for a single preference type.
 * 
 */
public class SinglePropertyEventAdapter extends PropertyEventAdapter {
    
    /**
     * Compared with equals, so the match is case sensitive.
     */
    private final String fKey;
    
    /**
     * Constructs a new SinglePropertyEventAdapter for the specified key.
     * 
     * @param key preference key identifying the preference to listen to
     */
	public SinglePropertyEventAdapter(String key) {
	    fKey = key;
	}
	
	/**
	 * If the key used in this adapter is the same as the modified property key,
	 * this will respond as expected.  If this adapter listens to more than one
	 * preference value key, this will produce unpredictable results.  It is possible to
	 * override this method and not call super() (or appropriate methods), which will
	 * potentially lead to undefined behavior.
	 * 
	 */
	public void IPropertyEventListener_preferenceValueChanged(PropertyEvent event) {
		// Simple adaptation logic.
		String eventKey = event.getKey();
		// Called on the event key, so an event with a null key, as from PropertyEvent(int), throws
		// NullPointerException here.
		if (eventKey.equals(fKey)) {
			singlePreferenceValueChanged(event);
		}
	}
	
	/**
	 * Notification that the preference value for the key this
	 * adapter listens to has changed.
	 * This is the default implementation, which does no actual work
	 * when a value changes.  Clients should subclass and override this
	 * method to react to changes.
	 * 
	 * @param event PropertyEvent detailing the changed property
	 */
	public void singlePreferenceValueChanged(PropertyEvent event) { }
}
