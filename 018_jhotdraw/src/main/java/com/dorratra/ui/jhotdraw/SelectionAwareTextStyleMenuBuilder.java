/*
 * Builds a font-style menu with three choices: plain, bold and italic. The constructor hands all
 * arguments to ASelectionAwarePropertyChangeMenuBuilder, and doInit registers one property-change
 * action for each style.
 */
package com.dorratra.ui.jhotdraw;

import com.dorratra.ui.IGenericServices;

import java.awt.Component;
import java.awt.Font;

public class SelectionAwareTextStyleMenuBuilder extends
                ASelectionAwarePropertyChangeMenuBuilder {


    public SelectionAwareTextStyleMenuBuilder(IGenericServices genericServices, 
                    Component parentComponent, String propertyKey) {
        super(genericServices, parentComponent, propertyKey);
    }

    /**
     * Actions are created in the order plain, bold, italic. Each label is looked up in the string
     * localizer by key, and each value is the Font constant boxed as an Integer (PLAIN 0, BOLD 1,
     * ITALIC 2). The method is final, so subclasses cannot change this set.
     */
    protected final void doInit() {
        createChangePropertyAction(getStringLocalizer()
                        .IStringLocalizer_getLocalizedString(
                                        "PlainFontStyleName"), new Integer(
                                        Font.PLAIN));
        createChangePropertyAction(getStringLocalizer()
                        .IStringLocalizer_getLocalizedString(
                                        "BoldFontStyleName"), new Integer(
                                        Font.BOLD));
        createChangePropertyAction(getStringLocalizer()
                        .IStringLocalizer_getLocalizedString(
                                        "ItalicFontStyleName"), new Integer(
                                        Font.ITALIC));
    }
    
}
