/*
 * Configures a scroll pane on every construction path with 25-pixel unit and 250-pixel block
 * increments, as-needed scroll bars and window-wide key bindings. Page Up/Down moves the vertical
 * bar by 250, and the arrow keys move the vertical or horizontal bar by 25. Disabling the pane
 * also disables both bars. A column footer call puts the view in the column header slot, swaps in
 * an ExtendedScrollPaneLayout built with false, and syncs it with the pane.
 */
package com.dorratra.ui.swing;

import com.dorratra.properties.KCoreErrorMessagesKeys;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneLayout;

public class ExtendedJScrollPane extends JScrollPane implements KCoreErrorMessagesKeys {

    private static final long serialVersionUID = -9083106803441826770L;

    /**
     * Used both as the scroll bars' unit increment and as the arrow-key step, so changing it
     * changes both.
     */
    public static final int kScrollUnitSmallIncrement = 25;

    /**
     * Used both as the block increment and as the Page Up/Down step.
     */
    public static final int kScrollUnitLargeIncrement = 250;

    public ExtendedJScrollPane() {
        super();
        init();
    }

    public ExtendedJScrollPane(Component view) {
        super(view);
        init();
    }

    /**
     * init forces both policies to as-needed, so the requested policies are applied again after
     * it; without the two calls below, the constructor arguments would be lost.
     */
    public ExtendedJScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
        init();
        setHorizontalScrollBarPolicy(hsbPolicy);
        setVerticalScrollBarPolicy(vsbPolicy);
    }

    public ExtendedJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        init();
        setHorizontalScrollBarPolicy(hsbPolicy);
        setVerticalScrollBarPolicy(vsbPolicy);
    }

    private void init() {
        // Setup the increments
        verticalScrollBar.setUnitIncrement(kScrollUnitSmallIncrement);
        horizontalScrollBar.setUnitIncrement(kScrollUnitSmallIncrement);

        verticalScrollBar.setBlockIncrement(kScrollUnitLargeIncrement);
        horizontalScrollBar.setBlockIncrement(kScrollUnitLargeIncrement);

        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);

        // Setup keystrokes for scrolling
        registerKeyboardAction(new PageUpDownAction(-1), KeyStroke.getKeyStroke(
                KeyEvent.VK_PAGE_UP, 0), WHEN_IN_FOCUSED_WINDOW);
        // Direction -1 scrolls toward the top or left and +1 toward the bottom or right.
        // WHEN_IN_FOCUSED_WINDOW makes the keys scroll this pane whenever its window has focus,
        // even while another component in that window holds focus.
        registerKeyboardAction(new PageUpDownAction(+1), KeyStroke.getKeyStroke(
                KeyEvent.VK_PAGE_DOWN, 0), WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new ArrowUpDownAction(-1), KeyStroke.getKeyStroke(
                KeyEvent.VK_UP, 0), WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new ArrowUpDownAction(+1), KeyStroke.getKeyStroke(
                KeyEvent.VK_DOWN, 0), WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new ArrowLeftRightAction(-1), KeyStroke.getKeyStroke(
                KeyEvent.VK_LEFT, 0), WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new ArrowLeftRightAction(+1), KeyStroke.getKeyStroke(
                KeyEvent.VK_RIGHT, 0), WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Propagates the enabled flag to both bars, checking each for null first.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        JScrollBar horizontalScrollBar = getHorizontalScrollBar();
        if (horizontalScrollBar != null) {
            horizontalScrollBar.setEnabled(enabled);
        }

        JScrollBar verticalScrollBar = getVerticalScrollBar();
        if (verticalScrollBar != null) {
            verticalScrollBar.setEnabled(enabled);
        }
    }

    /**
     * The header view is set before the new layout is synced, so syncWithScrollPane picks it up
     * together with the viewport and bars.
     */
    public void setColumnFooterView(Component view) {

        this.setColumnHeaderView(view);
        ScrollPaneLayout layoutMgr = new ExtendedScrollPaneLayout.UIResource(false);
        this.setLayout(layoutMgr);
        layoutMgr.syncWithScrollPane(this);
    }

    /**
     * Example: bar value 100 with direction -1 gives 75. JScrollBar keeps the value inside its
     * model range, so repeated presses at an end stay there.
     */
    private class ArrowUpDownAction extends AbstractAction {

        private static final long serialVersionUID = 7685833581204389033L;

        private int fDirection;

        public ArrowUpDownAction(int dir) {
            super();
            fDirection = dir;
        }

        public void actionPerformed(ActionEvent e) {
            JScrollBar scrollbar = getVerticalScrollBar();
            if (scrollbar == null) {
                return;
            }
            int value = scrollbar.getValue();
            value = value + (kScrollUnitSmallIncrement * fDirection);
            scrollbar.setValue(value);
        }
    }

    private class ArrowLeftRightAction extends AbstractAction {

        private static final long serialVersionUID = 8239537925392359153L;

        private int fDirection;

        public ArrowLeftRightAction(int dir) {
            super();
            fDirection = dir;
        }

        public void actionPerformed(ActionEvent e) {
            JScrollBar scrollbar = getHorizontalScrollBar();
            if (scrollbar == null) {
                return;
            }
            int value = scrollbar.getValue();
            value = value + (kScrollUnitSmallIncrement * fDirection);
            scrollbar.setValue(value);
        }
    }

    /**
     * Moves by the fixed 250 pixels per press, not by the visible height of the viewport.
     */
    private class PageUpDownAction extends AbstractAction {

        private static final long serialVersionUID = 4029901308610393246L;

        private int fDirection;

        public PageUpDownAction(int dir) {
            super();
            fDirection = dir;
        }

        public void actionPerformed(ActionEvent e) {
            JScrollBar scrollbar = getVerticalScrollBar();
            if (scrollbar == null) {
                return;
            }
            int value = scrollbar.getValue();
            value = value + (kScrollUnitLargeIncrement * fDirection);
            scrollbar.setValue(value);
        }
    }
}
