/*
 * Converts trimmed profile text to an Integer with Integer.valueOf; text that does not parse
 * becomes null, which the base parse treats as invalid unless isNullValid was set.
 */
package com.dorratra.util.properties.hot;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.text.IStringLocalizer;

/**
 * A property whose value is an Integer.
 */
public class IntegerConfigurationProperty extends ConfigurationProperty {

    public IntegerConfigurationProperty(String name, Integer defaultValue, IModuleFeedbackChannel feedback,
            Module module, IStringLocalizer localizer) {
        // Takes the base defaults: the property is hot, and null from convert is invalid.
        super(name, defaultValue, feedback, module, localizer);
    }

    public IntegerConfigurationProperty(String name, Integer defaultValue, String descriptionKey,
            IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
        super(name, defaultValue, descriptionKey, feedback, module, localizer);
    }

    public IntegerConfigurationProperty(String name, Integer defaultValue, String descriptionKey, String unitsKey,
            boolean isHot, boolean isNullValid, IModuleFeedbackChannel feedback, Module module,
            IStringLocalizer localizer) {
        // Lets callers choose hot and isNullValid explicitly.
        super(name, defaultValue, descriptionKey, unitsKey, isHot, isNullValid, feedback, module, localizer);
    }

    /** Text that is not a whole number gives null. */
    public Object convert(String text) {
        try {
            // For example, " 42 " gives 42, while "4.5" and "3000000000" throw
            // NumberFormatException and so give null, the latter because it exceeds int range.
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
