/*
 * Converts profile text to a Boolean for a ConfigurationProperty, trimming it and matching true or
 * false regardless of case.
 */
package com.dorratra.util.properties.hot;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.text.IStringLocalizer;

/**
 * A property whose value is a Boolean; "true" and "false" in any case are accepted.
 */
public class BooleanConfigurationProperty extends ConfigurationProperty {

    public BooleanConfigurationProperty(String name, Boolean defaultValue, IModuleFeedbackChannel feedback,
            Module module, IStringLocalizer localizer) {
        // Uses the base defaults: the property is hot, and a null conversion is invalid.
        super(name, defaultValue, feedback, module, localizer);
    }

    public BooleanConfigurationProperty(String name, Boolean defaultValue, String descriptionKey, boolean isHot,
            boolean isNullValid, IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
        super(name, defaultValue, descriptionKey, null, isHot, isNullValid, feedback, module, localizer);
    }

    public Object convert(String text) {
        String trimmed = text.trim();
        if (trimmed.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (trimmed.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        // Any other text gives null, which parse rejects unless isNullValid was set, so the
        // manager keeps the value it had; " Yes " is invalid while " TRUE " gives Boolean.TRUE.
        return null;
    }
}
