package com.dorratra.ui.swing;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.ScrollPaneLayout;

/**
 * A scroll pane layout that can lay the column header slot out below the viewport, as a footer.
 */
public class ExtendedScrollPaneLayout extends ScrollPaneLayout {
    private static final long serialVersionUID = 1L;

    private final boolean fColumnHeaderOnTop;

    /**
     * @param columnHeaderOnTop false lays the column header out below the viewport
     */
    public ExtendedScrollPaneLayout(boolean columnHeaderOnTop) {
        fColumnHeaderOnTop = columnHeaderOnTop;
    }

    public void layoutContainer(Container parent) {
        // The standard layout runs first; this only moves bounds it has already set.
        super.layoutContainer(parent);
        // Nothing to swap when the header stays on top, is absent or is hidden.
        if (fColumnHeaderOnTop || colHead == null || !colHead.isVisible()) {
            return;
        }
        // Swap the header row and the viewport: everything beside the viewport moves up by the
        // header's height, the header and its corners move below.
        Rectangle head = colHead.getBounds();
        // Taken before anything moves: the viewport takes the header's top, y = head.y.
        int viewHeight = viewport.getHeight();
        viewport.setLocation(viewport.getX(), head.y);
        if (rowHead != null) {
            rowHead.setLocation(rowHead.getX(), head.y);
        }
        if (vsb != null && vsb.isVisible()) {
            vsb.setLocation(vsb.getX(), head.y);
        }
        // With the header at y 0, 20 high, and a 200 high viewport, the viewport moves to y 0 and
        // the header to y 200.
        colHead.setLocation(head.x, head.y + viewHeight);
        if (upperLeft != null) {
            upperLeft.setLocation(upperLeft.getX(), head.y + viewHeight);
        }
        if (upperRight != null) {
            upperRight.setLocation(upperRight.getX(), head.y + viewHeight);
        }
    }

    /** The layout a scroll pane keeps as a look-and-feel resource. */
    public static class UIResource extends ExtendedScrollPaneLayout implements javax.swing.plaf.UIResource {
        private static final long serialVersionUID = 1L;

        public UIResource(boolean columnHeaderOnTop) {
            super(columnHeaderOnTop);
        }
    }
}
