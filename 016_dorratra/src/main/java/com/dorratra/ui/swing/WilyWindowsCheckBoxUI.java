package com.dorratra.ui.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicRadioButtonUI;

/**
 * Wily Windows checkbox UI.
 */
public class WilyWindowsCheckBoxUI extends BasicRadioButtonUI {
    /**
     * One instance is shared by every check box, so any per-instance state is shared between them
     * too.
     */
    private static final WilyWindowsCheckBoxUI fWindowsCheckBoxUI = new WilyWindowsCheckBoxUI();
    /**
     * Because the instance is shared, this flag covers all check boxes; uninstalling any one of
     * them clears it, and the icon is then reloaded at the next install.
     */
    private boolean fInitialized = false;
    private static final String kPropertyPrefix = "CheckBox" + '.';

    /**
     * Creates a new WilyWindowsCheckBoxUI object.
     * 
     * @param c
     *            the component to create a UI for
     * 
     * @return the shared UI component
     */
    public static ComponentUI createUI(JComponent c) {
        return fWindowsCheckBoxUI;
    }

    /**
     * Return the property prefix.
     * 
     * @return prefix used with properties
     */
    public String getPropertyPrefix() {
        return kPropertyPrefix;
    }

    /**
     * Paints the component.
     * <p>
     * 
     * Overrides the default method to draw a focus rectangle around a focused check box that has no text.
     */
    public synchronized void paint(Graphics g, JComponent c) {
        super.paint(g, c);

        AbstractButton b = (AbstractButton) c;

        // The focus rectangle is drawn only when there is no text, treating null and the empty
        // string alike.
        if (b.hasFocus() && b.isFocusPainted() && ((b.getText() == null) || (b.getText().equals("")))) {
            // If focused and no text, then draw the focus around the whole component
            Insets i = c.getInsets();
            Rectangle view = new Rectangle();
            Dimension size = new Dimension();
            size = b.getSize(size);

            // The rectangle starts one pixel outside the insets. For example, with insets of 2 on
            // every side and a size of 20 by 20, x and y are 1 and width and height are 20 - (2 +
            // 1) + 1 = 18.
            view.x = i.left - 1;
            view.y = i.top - 1;
            view.width = size.width - (i.right + view.x) + 1;
            view.height = size.height - (i.bottom + view.y) + 1;

            // No text size is passed, because paintFocus uses only the rectangle.
            paintFocus(g, view, null);
        }
    }

    /**
     * Paints this component as having focus.
     * 
     * @param g
     *            the graphics context to paint in.
     * @param theRect
     *            the rectangle to paint in
     * @param d
     *            the dim of text
     */
    protected void paintFocus(Graphics g, Rectangle theRect, Dimension d) {
        // draw the dashes
        g.setColor(WilyBorderFactory.fDarkBorderColor);
        BasicGraphicsUtils.drawDashedRect(g, theRect.x, theRect.y, theRect.width, theRect.height);
    }

    /**
     * Installs default properties on <code>b</code>.
     */
    public void installDefaults(AbstractButton b) {
        super.installDefaults(b);

        if (!fInitialized) {
            // The icon is read from the UIManager key "CheckBox.icon" once, until
            // uninstallDefaults resets the flag.
            icon = UIManager.getIcon(getPropertyPrefix() + "icon");
            fInitialized = true;
        }
    }

    /**
     * Sets properties on <code>b</code> back to original values.
     */
    public void uninstallDefaults(AbstractButton b) {
        super.uninstallDefaults(b);
        fInitialized = false;
    }
}
