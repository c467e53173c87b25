package com.dorratra.util.properties.lockable;

/**
 * Reports the outcome of a property change written to the profile.
 */
public interface IPropertyChangeEventNotifier {

    void sendPropertyChangeEvent(String propertyName, boolean success, long modificationTime, String newValue,
            String description);

    void sendSuccessfulPropertyChangeEvent(String propertyName, String newValue);

    void sendFailedPropertyChangeEvent(String propertyName, String newValue);

    /**
     * The description carries the reason; ProfileWriter passes the IOException message.
     */
    void sendFailedPropertyChangeEvent(String propertyName, String newValue, String description);
}
