package com.dorratra.introscope.probebuilder.intelligent.instrumentation;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.properties.hot.IntegerConfigurationProperty;
import com.dorratra.util.text.IStringLocalizer;

/**
 * Volatile implementation for integer properties
 * Treats all provided properties as integers and only provides a integer value*
 */

public class IntegerProperty extends IntegerConfigurationProperty {

    /**
     * Volatile, so readers on other threads see the latest set without locking.
     */
    private volatile int value;

    /**
     * Initialize a new <code>IntegerProperty</code> with the given name, default value, feedback channel, module
     * and the localizer.
     *
     * @param name
     * @param defaultValue
     * @param feedback
     * @param module
     * @param localizer
     */

    public IntegerProperty(String name, Integer defaultValue, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
        super(name, defaultValue, feedback, module, localizer);
    }

    /**
     * {@inheritDoc}
     */
    public void set(Object newValue) {
        // The cast throws ClassCastException for anything but an Integer, and unboxing a null
        // throws NullPointerException. Unlike BooleanProperty, nothing is converted from a string.
        value = (Integer) newValue;
    }

    /**
     * return the value of the integer property if available else return 0
     * @return int value
     */
    public int getIntegerValue() {
        // Returns 0 until set has been called, because the constructor never writes this field.
        return this.value;
    }
}
