/*
 * Exposes an alert's state, colour state, localized text and colour string; the renderers shown
 * read only isBlackedOut.
 */
package com.dorratra.ui.widget;

import java.util.Locale;

public interface IAlertState {

    public abstract boolean isBlackedOut();

    public abstract int getState();

    public abstract int getWidgetColorState();

    public abstract String getText(Locale locale);

    public abstract String getAlertColorString();
}
