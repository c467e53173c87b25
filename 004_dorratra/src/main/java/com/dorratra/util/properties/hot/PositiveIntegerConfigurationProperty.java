/*
 * Narrows IntegerConfigurationProperty to values above zero by overriding validate, which the base
 * parse calls only for a non-null converted value.
 */
package com.dorratra.util.properties.hot;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.text.IStringLocalizer;

/**
 * An Integer property that accepts only values above zero.
 */
public class PositiveIntegerConfigurationProperty extends IntegerConfigurationProperty {

    public PositiveIntegerConfigurationProperty(String name, Integer defaultValue, IModuleFeedbackChannel feedback,
            Module module, IStringLocalizer localizer) {
        super(name, defaultValue, feedback, module, localizer);
    }

    public PositiveIntegerConfigurationProperty(String name, Integer defaultValue, String descriptionKey,
            IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
        super(name, defaultValue, descriptionKey, feedback, module, localizer);
    }

    public PositiveIntegerConfigurationProperty(String name, Integer defaultValue, String descriptionKey,
            String unitsKey, boolean isHot, boolean isNullValid, IModuleFeedbackChannel feedback, Module module,
            IStringLocalizer localizer) {
        // With isNullValid set, non-numeric text yields a null value instead of being rejected.
        super(name, defaultValue, descriptionKey, unitsKey, isHot, isNullValid, feedback, module, localizer);
    }

    public boolean validate(Object value) {
        // "0" and "-5" convert but fail here, so parse returns kInvalid and the manager keeps the
        // value it had; the default itself is not checked, since parse returns it for missing
        // text.
        return ((Integer) value).intValue() > 0;
    }
}
