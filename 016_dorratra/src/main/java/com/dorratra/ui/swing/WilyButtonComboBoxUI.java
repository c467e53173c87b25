/*
 * Builds the combo from two child components: a main button obtained from the combo, and a plain
 * arrow button that opens the list. The main button can arrive after installation.
 * installComponents therefore adds it only if it is already present, and the property change
 * handler swaps it in on each "button" change. Layout, sizing and the value rectangle all cope
 * with its absence. The combo's enabled state is copied to the main button both at installation
 * and on every "enabled" change.
 */
package com.dorratra.ui.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * UI of a WilyButtonComboBox: the combo's main button with the arrow button that opens the list
 * at its right. No value is painted and no editor is shown.
 */
public class WilyButtonComboBoxUI extends BasicComboBoxUI {

    /** The combo's main button (WilyButtonComboBox.getButton()). */
    protected Component mainButton;

    /**
     * Kept so that uninstallListeners removes exactly the listener this UI added.
     */
    private PopupMenuListener popupMenuListener;

    public static ComponentUI createUI(JComponent c) {
        return new WilyButtonComboBoxUI();
    }

    @Override
    protected void installComponents() {
        // Only the arrow button and the main button become children; no editor is added.
        arrowButton = createArrowButton();
        comboBox.add(arrowButton);
        configureArrowButton();
        // While JComboBox's constructor installs the UI the combo has no button yet; it comes
        // with the "button" property change.
        mainButton = ((WilyButtonComboBox) comboBox).getButton();
        if (mainButton != null) {
            comboBox.add(mainButton);
            configureMainButton();
        }
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // The model is told before the list shows, so it can drop entries that are no longer valid.
        popupMenuListener = new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                ((WilyButtonComboBox) comboBox).getWilyButtonComboBoxModel().aboutToPopupComboBox();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        };
        comboBox.addPopupMenuListener(popupMenuListener);
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        comboBox.removePopupMenuListener(popupMenuListener);
    }

    protected void configureMainButton() {
        // Sets the initial enabled state; later changes arrive as "enabled" events in
        // PropertyChangeHandler.
        mainButton.setEnabled(comboBox.isEnabled());
    }

    @Override
    protected JButton createArrowButton() {
        // A plain JButton with the small triangle icon is used in place of the look-and-feel's
        // arrow button.
        return new JButton(new ArrowIcon());
    }

    /** Insets plus the arrow icon: the Metal combo button leaves its icon out of its preferred size. */
    protected int getArrowButtonWidth() {
        // With insets of 2 on the left and right, the width is 2 + 9 + 2 = 13.
        Insets in = arrowButton.getInsets();
        return in.left + new ArrowIcon().getIconWidth() + in.right;
    }

    @Override
    public PropertyChangeListener createPropertyChangeListener() {
        // The basic UI installs the listener returned here, so the handler below takes over while
        // delegating other properties to the basic handling.
        return new PropertyChangeHandler();
    }

    @Override
    protected LayoutManager createLayoutManager() {
        return new LayoutManager() {
            public void addLayoutComponent(String name, Component comp) {
            }

            public void removeLayoutComponent(Component comp) {
            }

            public Dimension preferredLayoutSize(Container parent) {
                return getPreferredSize(comboBox);
            }

            public Dimension minimumLayoutSize(Container parent) {
                return getMinimumSize(comboBox);
            }

            public void layoutContainer(Container parent) {
                // Until a main button exists nothing is laid out, and the arrow button keeps its
                // previous bounds.
                if (mainButton == null) {
                    return;
                }
                Insets in = comboBox.getInsets();
                int w = comboBox.getWidth() - in.left - in.right;
                int h = comboBox.getHeight() - in.top - in.bottom;
                int arrowWidth = getArrowButtonWidth();
                // The main button takes all the width except the arrow's. For a combo 100 wide
                // with insets of 1 and an arrow 13 wide: w = 98, the main button is 85 wide at x =
                // 1, and the arrow sits at x = 86.
                mainButton.setBounds(in.left, in.top, w - arrowWidth, h);
                arrowButton.setBounds(in.left + w - arrowWidth, in.top, arrowWidth, h);
            }
        };
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // Without a main button, only the arrow button and the insets contribute to the size.
        Dimension d = mainButton != null ? mainButton.getPreferredSize() : new Dimension();
        Insets in = c.getInsets();
        return new Dimension(d.width + getArrowButtonWidth() + in.left + in.right,
                Math.max(d.height, arrowButton.getPreferredSize().height) + in.top + in.bottom);
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        // The preferred size is reported as the minimum, so layouts that honour minimums give both
        // buttons their full size.
        return getPreferredSize(c);
    }

    /**
     * The UI paints nothing itself; the two child buttons paint themselves.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
    }

    @Override
    protected Rectangle rectangleForCurrentValue() {
        // The value area is the main button's bounds, or an empty rectangle until one exists.
        return mainButton != null ? mainButton.getBounds() : new Rectangle();
    }

    /** Follows a new main button and the combo's enabled state. */
    public class PropertyChangeHandler extends BasicComboBoxUI.PropertyChangeHandler {
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            String name = e.getPropertyName();
            // The old button is removed before the new one is added, so only one main button is
            // ever a child. revalidate then lays out the new button.
            if ("button".equals(name)) {
                if (mainButton != null) {
                    comboBox.remove(mainButton);
                }
                mainButton = (Component) e.getNewValue();
                comboBox.add(mainButton);
                configureMainButton();
                comboBox.revalidate();
            } else if ("editable".equals(name)) {
                comboBox.repaint();
            } else {
                // The basic handler runs first for every other property. The enabled state is then
                // copied to the main button, which the basic handler does not know about.
                super.propertyChange(e);
                if ("enabled".equals(name) && mainButton != null) {
                    mainButton.setEnabled(comboBox.isEnabled());
                }
            }
        }
    }

    /** Paints the wrapped border but leaves out its right edge, where the arrow button joins. */
    public static class NoRightBorder implements Border {
        private final Border fBorder;

        public NoRightBorder(Border border) {
            fBorder = border;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // The border is drawn into a clip of the given area, but made wider by its own right
            // inset, which pushes the right edge outside the clip. With a right inset of 2 and a
            // width of 50, it paints 52 wide and the last two columns are cut off.
            Graphics clipped = g.create(x, y, width, height);
            fBorder.paintBorder(c, clipped, 0, 0, width + fBorder.getBorderInsets(c).right, height);
            clipped.dispose();
        }

        public Insets getBorderInsets(Component c) {
            Insets in = fBorder.getBorderInsets(c);
            // A right inset of zero matches the missing edge, so content can reach the arrow
            // button.
            return new Insets(in.top, in.left, in.bottom, 0);
        }

        public boolean isBorderOpaque() {
            // Reported as not opaque because part of its area is left unpainted.
            return false;
        }
    }

    /** A small downward triangle. */
    public static class ArrowIcon implements Icon {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The fill colour follows the component's enabled state, read from the look-and-feel's
            // controlText or controlShadow.
            g.setColor(UIManager.getColor(c.isEnabled() ? "controlText" : "controlShadow"));
            // The points (0,0), (8,0) and (4,4), relative to x and y, fill a triangle that fits
            // the 9 by 5 icon size.
            g.fillPolygon(new Polygon(new int[] { x, x + 8, x + 4 }, new int[] { y, y, y + 4 }, 3));
        }

        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 5;
        }
    }
}
