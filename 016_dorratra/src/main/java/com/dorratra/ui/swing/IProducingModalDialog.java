/*
 * Contract exposing one produced Object via IProducingModalDialog_getProduction.
 */
package com.dorratra.ui.swing;

public interface IProducingModalDialog {

    public Object IProducingModalDialog_getProduction();
}
