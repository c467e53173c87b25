package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.hot.BooleanConfigurationProperty;
import com.dorratra.util.text.IStringLocalizer;

/**
 * Volatile implementation for boolean properties
 * Treats all provided properties as booleans and only provides a boolean value
 */
public class BooleanProperty extends BooleanConfigurationProperty {

    /**
     * Volatile, so a value written by set is seen by readers on other threads without locking.
     */
    private volatile boolean value;

    /**
     * Create a new <code>BooleanProperty</code>.
     *
     * @param name     The name of the property.
     * @param defaultValue
     * @param feedback The feedback channel for logging errors.
     * @param module
     * @param localizer
     */
    public BooleanProperty(String name, Boolean defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
        super(name, defaultValue, feedback, module, localizer);
    }

    /**
     * Sets the property with the given value.
     *
     * @param newValue The new value.
     */
    public void set(Object newValue) {
        // A null newValue throws NullPointerException here. The value goes through its string form
        // before convert, so a Boolean or a String both work. The cast assumes convert returns a
        // Boolean.
        value = (Boolean) convert(newValue.toString());
    }

    /**
     * This method returns the value of the boolean property.
     *
     * @return The boolean value of the property.
     */
    public boolean getBooleanValue() {
        // Returns false until set has been called, because the constructor never writes this
        // field.
        return value;
    }
}
