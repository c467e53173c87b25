package com.dorratra.ui.swing;

/**
 * Reflects constants directly from the UIManager for generic Swing widget properties.
 */
public interface KSwingPropertyNames {

    public static final String kSwingEnabledProperty = "enabled";

    public static final String kSwingSelectedComponentProperty = "selectedComponent";

    public static final String kSwingPanelBackground = "Panel.background";
}
