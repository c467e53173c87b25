package com.dorratra.util.properties;

/**
 * Adaptation class for IPropertyEventListener which
 * handles notifications only for a single preference type, and only
 * if the preference value is a boolean value.
 * 
 */
public abstract class SingleBooleanPropertyEventAdapter extends SinglePropertyEventAdapter {
    
    /**
     * Constructs a new SingleBooleanPropertyEventAdapter for the
     * specified key (which should be a boolean property).
     * 
     * @param key property key identifying the property to listen to
     */
	public SingleBooleanPropertyEventAdapter(String key) {
		super(key);
	}
	
	/**
	 * This implementation converts the values to booleans, and then
	 * makes a call to singleBooleanPreferenceValueChanged(boolean, boolean).  
	 * If this adapter listens to more than one preference value key, 
	 * or wraps non-boolean values, this will produce unpredictable 
	 * results.  
	 * 
	 */
	public void singlePreferenceValueChanged(PropertyEvent event) {
		// Boolean.valueOf is true only for "true" ignoring case; null, "yes" or "1" all give
		// false.
		boolean newBoolean = Boolean.valueOf(event.getCurrentValue()).booleanValue();
		// In a rewind event the previous value is null, so oldValue arrives as false.
		boolean oldBoolean = Boolean.valueOf(event.getPreviousValue()).booleanValue();
		// Values are converted even when equal, so this can be called with oldValue == newValue.
		singleBooleanPreferenceValueChanged(oldBoolean, newBoolean);
	}
	
	/**
	 * Notification that the preference value for the key this
	 * adapter listens to has changed.
	 * This is the default implementation, which does no actual work
	 * when a value changes.  Clients should subclass and override this
	 * method to react to changes.  This method should be overridden only when
	 * dealing with preference values which are known to be booleans.
	 * 
	 * @see singlePreferenceValueChanged(PropertyEvent)
	 * @param oldValue old value (previous value) of the property
	 * @param newValue new value (current value) of the property
	 */
	public void singleBooleanPreferenceValueChanged(boolean oldValue, boolean newValue) {}
}
