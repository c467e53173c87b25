package com.dorratra.util.properties.hot;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.text.IStringLocalizer;

/**
 * A property that takes one of a fixed list of names. Its value is the Integer index of the name
 * in that list; the profile text is matched ignoring case and surrounding blanks.
 */
public class EnumConfigurationProperty extends ConfigurationProperty {

    private final String[] fValues;

    public EnumConfigurationProperty(String name, Integer defaultIndex, String[] values,
            IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
        super(name, defaultIndex, feedback, module, localizer);
        fValues = values;
        // the base constructor ran before the names were known
        resolveValue();
    }

    /** The index of the named value, or null when the name is not in the list. */
    public Object convert(String text) {
        // During the base constructor's resolveValue the names are still null. Convert then gives
        // null, which is invalid here, so the default holds until the second resolveValue.
        if (fValues != null) {
            String trimmed = text.trim();
            for (int i = 0; i < fValues.length; i++) {
                // The first match wins. For example, " red " matches "Red"; names differing only
                // in case resolve to the lower index.
                if (fValues[i].equalsIgnoreCase(trimmed)) {
                    return Integer.valueOf(i);
                }
            }
        }
        return null;
    }
}
