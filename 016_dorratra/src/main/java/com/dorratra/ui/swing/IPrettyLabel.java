/*
 * Contract for any object that supplies a display text string.
 */
package com.dorratra.ui.swing;

public interface IPrettyLabel {

    public String getText();
}
