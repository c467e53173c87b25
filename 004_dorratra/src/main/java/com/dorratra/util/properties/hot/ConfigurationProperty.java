package com.dorratra.util.properties.hot;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.text.IStringLocalizer;

/**
 * One agent profile property that a ConfigurationManager keeps applied. The profile text goes
 * through convert, then validate, then set. Subclasses override set to act on a new value; the
 * base set only stores it for getValue. A hot property is applied again whenever its profile text
 * changes; a property that is not hot only takes its value when it is added.
 */
public class ConfigurationProperty {

    /** Returned by parse for text that does not convert or validate. */
    static final Object kInvalid = new Object();

    private final String fName;
    private final Object fDefaultValue;
    private final String fDescriptionKey;
    private final String fUnitsKey;
    private final boolean fIsHot;
    private final boolean fIsNullValid;
    final IModuleFeedbackChannel fFeedback;
    final Module fModule;
    private final IStringLocalizer fLocalizer;

    /**
     * Volatile so a value stored by the manager's thread is seen by getValue on other threads
     * without locking.
     */
    private volatile Object fValue;

    /** The profile text last seen by the manager, so that only real changes are applied. */
    String fAppliedText;

    public ConfigurationProperty(String name, Object defaultValue, IModuleFeedbackChannel feedback, Module module,
            IStringLocalizer localizer) {
        this(name, defaultValue, null, feedback, module, localizer);
    }

    public ConfigurationProperty(String name, Object defaultValue, String descriptionKey,
            IModuleFeedbackChannel feedback, Module module, IStringLocalizer localizer) {
        // No units key, hot, and null not valid.
        this(name, defaultValue, descriptionKey, null, true, false, feedback, module, localizer);
    }

    /**
     * The value is resolved at once from the current manager's profile (the default when the
     * profile has no valid value), so getValue works before the property is added.
     */
    public ConfigurationProperty(String name, Object defaultValue, String descriptionKey, String unitsKey,
            boolean isHot, boolean isNullValid, IModuleFeedbackChannel feedback, Module module,
            IStringLocalizer localizer) {
        fName = name;
        fDefaultValue = defaultValue;
        fDescriptionKey = descriptionKey;
        fUnitsKey = unitsKey;
        fIsHot = isHot;
        fIsNullValid = isNullValid;
        fFeedback = feedback;
        fModule = module;
        fLocalizer = localizer;
        // Runs the overridable parse, convert and validate before any subclass field is set; a
        // subclass whose convert needs its own fields must call resolveValue again.
        resolveValue();
    }

    /** Sets the value from the current manager's profile text, or the default. */
    void resolveValue() {
        Object value = parse(ConfigurationManager.getCurrentProfileValue(fName));
        // Invalid profile text falls back to the default, so kInvalid is never stored as the
        // value.
        fValue = (value == kInvalid) ? fDefaultValue : value;
    }

    /**
     * The value for a profile text: the default for null, else the converted value if it is
     * valid, else kInvalid.
     */
    Object parse(String text) {
        if (text == null) {
            // A missing key gives the default without convert or validate, so the default is never
            // checked.
            return fDefaultValue;
        }
        try {
            Object value = convert(text);
            // A null from convert skips validate and is kept only when isNullValid. For example,
            // "abc" for an Integer property gives null, which is invalid unless nulls are allowed.
            if (value == null ? fIsNullValid : validate(value)) {
                return value;
            }
        } catch (RuntimeException e) {
            // text that a convert or validate cannot handle is invalid
        }
        return kInvalid;
    }

    public String getName() {
        return fName;
    }

    public Object getDefaultValue() {
        return fDefaultValue;
    }

    public boolean isHot() {
        return fIsHot;
    }

    public Object getValue() {
        return fValue;
    }

    public void set(Object value) {
        fValue = value;
    }

    /** Turns the profile text into the property's value type; the base keeps the text. */
    public Object convert(String text) {
        return text;
    }

    /** Checks a converted value; null values never get here (they are valid only if isNullValid). */
    public boolean validate(Object value) {
        // The base accepts every non-null value.
        return true;
    }
}
