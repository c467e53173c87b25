package com.dorratra.util.properties;

import com.dorratra.util.event.AListenerEvent;

/**
 * Event containing information about a property value change.
 * 
 */
public class PropertyEvent extends AListenerEvent {

    /**
     * Serialized form identifier; changing it breaks deserialization of existing event streams.
     */
    private static final long serialVersionUID = -6745639708375013981L;
    
	/* Event types for classes given in the PropertyEvent family. */
    /** Base Event ID for PropertyEvents */
	public static final int kPropertyClassID = 8100; 
	/** Change value of a supported key.  Used to support both reference key initialization and dynamic update. */
	public static final int kPropertyValueChanged = 110001;
	
	/** Broadcast Trackable Property Event serial number */
	private static int sNextSerialNumber = 1;
	/** The key who's value changed */
	private final String fKey;
	/**
	 * Null in rewind events posted by PropertyChangeNotifier.
	 */
	private final String fOldValue;
	private final String fNewValue;
	private final boolean fIsIndexed;
	
	/**
	 * Convenience constructor.
	 * 
	 * @param eventID PropertyEvent event identifier
	 */
	public PropertyEvent(int eventID) {
		// Key and both values are null, which getKey documents as a full property update.
		this(eventID, null, null, null);
	}
	
	/**
	 * @param eventID PropertyEvent event identifier
	 * @param key property key which changed (set to null to force reinitialization of values)
	 * @param oldValue old value (previous value) for the key (this is used when rewinding values to initialize reference properties which may have already been set)
	 * @param newValue current value for the setting
	 */
	public PropertyEvent(int eventID, String key, String oldValue, String newValue) {
		this(eventID, key, oldValue, newValue, false);
	}
	
	/**
	 * @param eventID PropertyEvent event identifier
	 * @param key property key which changed (set to null to force reinitialization of values)
	 * @param oldValue old value (previous value) for the key (this is used when rewinding values to initialize reference properties which may have already been set)
	 * @param newValue current value for the setting
	 * @param isIndexed true if the property being set is an indexed property (list), false if not
	 */
	public PropertyEvent(int eventID, String key, String oldValue, String newValue, boolean isIndexed) {
		// Each event takes the next value of a class-wide counter, so serial numbers rise in
		// construction order across all PropertyEvents.
		super(getNextSerialNumber(), kPropertyClassID, eventID);
		fKey = key;
		fOldValue = oldValue;
		fNewValue = newValue;
		fIsIndexed = isIndexed;
	}
	
	/**
	 * Get the property key which changed value.
	 * 
	 * @return the property's key, or null if this is a full property update 
	 */
	public String getKey() {
		return fKey;
	}
	
	/**
	 * Get the previous value associated with the setting which changed.
	 * 
	 * @return the previous value of the property
	 */
	public String getPreviousValue() {
		return fOldValue;
	}
	
	/**
	 * Get the current value associated with the setting.
	 * 
	 * @return the current value of the property
	 */
	public String getCurrentValue() {
		return fNewValue;
	}
	
	/**
	 * Determine if this event signals a property which is
	 * an indexed property (list).
	 * 
	 * @return true if the property is an indexed property, and false if not
	 */
	public boolean isIndexed() {
		return fIsIndexed;
	}
	
	/**
	 * Returns a unique serial number for this event class.
	 * 
	 * @return the event's serial number
	 */
	private static synchronized int getNextSerialNumber() {
	    // Synchronized so concurrent constructors never receive the same number; the int counter
	    // wraps negative after Integer.MAX_VALUE events.
	    return sNextSerialNumber++;
	}
}
