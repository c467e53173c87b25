package com.dorratra.util.properties.hot;

import com.dorratra.util.StringUtils;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.text.IStringLocalizer;

import java.util.Set;

/**
 * A property whose value is a Set of Strings, given in the profile as a comma separated list;
 * each entry is trimmed and an empty text gives an empty set.
 */
public class StringSetConfigurationProperty extends ConfigurationProperty {

    public StringSetConfigurationProperty(String name, Set defaultValue, String descriptionKey, String unitsKey,
            boolean isHot, boolean isNullValid, IModuleFeedbackChannel feedback, Module module,
            IStringLocalizer localizer) {
        super(name, defaultValue, descriptionKey, unitsKey, isHot, isNullValid, feedback, module, localizer);
    }

    public Object convert(String text) {
        return StringUtils.parseAndTrimListToSet(text, ",");
    }
}
