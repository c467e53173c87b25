/*
 * Lets a radio button save its selected flag into a shared map and later restore it, under a key
 * made of the caller's prefix, a fixed contents key and an optional extra suffix. Save and restore
 * build the key the same way, so both calls must see the same caller prefix and extra suffix to
 * meet.
 */
package com.dorratra.ui.swing;

import com.dorratra.util.IStateSaver;

import java.util.Map;

import javax.swing.JRadioButton;

public class ExtendedJRadioButton extends JRadioButton implements IStateSaver {

    private static final long serialVersionUID = 4453368190306698984L;

    private static final String kRadioButtonContentsStateKey = "ExtendedJRadioButton_Contents";

    /**
     * Suffix appended after the fixed key when non-null, so buttons saved under one caller prefix
     * can still get distinct keys; null adds nothing.
     */
    private String fExtraPrefix;

    public ExtendedJRadioButton() {
        super();
    }

    public ExtendedJRadioButton(String text) {
        super(text);
    }

    public ExtendedJRadioButton(String text, boolean selected) {
        super(text, selected);
    }

    public void setExtraPrefix(String extraPrefix) {
        fExtraPrefix = extraPrefix;
    }

    public void IStateSaver_saveState(Map stateContainer, String keyPrefix) {
        String fullKeyPrefix = keyPrefix + getContentsStateKey();
        // Stored as a Boolean because restore casts the map value back to Boolean.
        Boolean aBoolean = new Boolean(isSelected());
        stateContainer.put(fullKeyPrefix, aBoolean);
    }

    public void IStateSaver_restoreState(Map stateContainer, String keyPrefix) {
        String fullKeyPrefix = keyPrefix + getContentsStateKey();
        Boolean aBoolean = (Boolean)stateContainer.get(fullKeyPrefix);
        // When no state was saved under this key the button keeps its current selection.
        if (aBoolean != null) {
            setSelected(aBoolean);
        }
    }

    /**
     * Example: with caller prefix "p." and extra suffix "A", the full key becomes "p." +
     * "ExtendedJRadioButton_Contents" + "A".
     */
    protected String getContentsStateKey() {
        String ret = null;
        if (fExtraPrefix != null) {
            StringBuilder sb = new StringBuilder(kRadioButtonContentsStateKey);
            sb.append(fExtraPrefix);
            ret = sb.toString();
        } else {
            ret = kRadioButtonContentsStateKey;
        }
        return ret;
    }
}
