/*
 * Narrows LongConfigurationProperty to values above zero; both constructors use the base defaults,
 * so the property is hot and non-numeric text is invalid.
 */
package com.dorratra.util.properties.hot;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.text.IStringLocalizer;

/**
 * A Long property that accepts only values above zero.
 */
public class PositiveLongConfigurationProperty extends LongConfigurationProperty {

    public PositiveLongConfigurationProperty(String name, Long defaultValue, IModuleFeedbackChannel feedback,
            Module module, IStringLocalizer localizer) {
        super(name, defaultValue, feedback, module, localizer);
    }

    public PositiveLongConfigurationProperty(String name, Long defaultValue, String descriptionKey,
            IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
        super(name, defaultValue, descriptionKey, feedback, module, localizer);
    }

    public boolean validate(Object value) {
        // "0" is rejected and "1" accepted; the cast holds because convert returns only Longs or
        // null, and null never reaches validate.
        return ((Long) value).longValue() > 0;
    }
}
