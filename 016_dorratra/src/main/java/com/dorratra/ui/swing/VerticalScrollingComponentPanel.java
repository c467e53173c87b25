/*
 * Shows a fixed array of components stacked top to bottom in a scroll pane that scrolls only
 * vertically, with a viewport sized to a given number of rows. The inner panel takes its row
 * height from the first component's preferred height and uses it for the viewport height, for
 * one-row arrow steps and for page steps of visibleCount rows.
 */
package com.dorratra.ui.swing;

import com.dorratra.ui.swing.layout.SimpleVerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class VerticalScrollingComponentPanel extends JPanel {
    /**
     * generated serial version id.
     */
    private static final long serialVersionUID = -636978931920875777L;

    private static final int kDefaultVisibleCount = 3;

    private final Component[] fComponents;
    private final int fVisibleCount;

    public VerticalScrollingComponentPanel(Component[] components) {
        this(components, kDefaultVisibleCount);
    }
    /**
     * Preconditions, checked only with assertions enabled: a non-empty array and a positive
     * visible count. The array reference is kept, not copied.
     */
    public VerticalScrollingComponentPanel(Component[] components, int visibleCount) {

        assert components != null;
        assert components.length > 0;
        assert visibleCount > 0;
        
        fComponents = components;
        fVisibleCount = visibleCount;
        
        // This must follow the field assignments, because the inner panel reads both fields while
        // it is built.
        buildUI();
    }
    
    private void buildUI() {
        setLayout(new BorderLayout());
        
        final ScrollablePanel panel = new ScrollablePanel();
        
        final JScrollPane sp = new JScrollPane(panel,
                                         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(sp);
    }
    
    private final class ScrollablePanel extends JPanel implements Scrollable {
        /**
         * generated serial version id.
         */
        private static final long serialVersionUID = -3653744348341666361L;
        private final int fScrollableUnitHeight;
        
        public ScrollablePanel() {
            super(new SimpleVerticalLayout(SimpleVerticalLayout.kDefaultStyle,0));
           
            for (int i = 0; i < fComponents.length; i++) {
                add(fComponents[i]);
            }
            // Assumes that all rows share the first component's height; for example, a height of
            // 20 with the default count of 3 gives a 60-pixel viewport and 60-pixel page steps.
            fScrollableUnitHeight = fComponents[0].getPreferredSize().height;
        }
        
        public Dimension getPreferredScrollableViewportSize() {
            return new Dimension(getPreferredSize().width,
                                 fScrollableUnitHeight * fVisibleCount);
        }
        
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            if (orientation == SwingConstants.HORIZONTAL) {
                return visibleRect.width / 10;
            }
            else {
                assert orientation == SwingConstants.VERTICAL;
                return fScrollableUnitHeight;
            }
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            if (orientation == SwingConstants.HORIZONTAL) {
                return visibleRect.width;
            }
            assert orientation == SwingConstants.VERTICAL;
            return getScrollableUnitIncrement(visibleRect, orientation, direction) * fVisibleCount;
        }

        /**
         * Returning false for both keeps the panel at its preferred size inside the viewport
         * rather than stretching it to fit.
         */
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

        public boolean getScrollableTracksViewportWidth() {
            return false;
        }
        
    }
}
