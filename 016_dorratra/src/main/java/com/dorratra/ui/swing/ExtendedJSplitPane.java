package com.dorratra.ui.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

/**
 * JSplitPane that bundles up a bunch of functionality relating to magically resizing.
 * 
 * It is responsible for support maintaining a relative size for the Splitter. Relative size means that when the
 * dividerLocation gets adjusted, the relative size will be maintained.
 * 
 * Ex: If divider location is at 50% position, and the whole component gets resized, the dividerLocation will also
 * change to give the left component 50% of the space.
 * 
 * It also maintains a balanced split location. For example if a component resize happens, the leftComponent gets the
 * same percentage of the width that it used to have.
 * 
 * Ex: If the split == 380 at 800x600, and the new size is 8400x6000, then the split location will grow to be
 * around 4000.
 * 
 * The nice thing is that the balancing takes split position constraints into account.
 * 
 */
public class ExtendedJSplitPane extends JSplitPane {

    private static final long serialVersionUID = -348654540456994366L;

    /**
     * A negative value means no relative size is set; hasRelativeSize() tests for >= 0.
     */
    private double fRelativeSize = -1.0;

    private RelativeSizeSplitPaneAdapter fRelativeSizeAdapter = new RelativeSizeSplitPaneAdapter();

    private Dimension fCachedSizeForRebalance = null;

    private AutoRebalanceSplitPaneAdapter fRebalanceAdapter = new AutoRebalanceSplitPaneAdapter();

    /**
     * @see javax.swing.JSplitPane#JSplitPane(int)
     */
    public ExtendedJSplitPane(int newOrientation) {
        this(newOrientation, false);
    }

    /**
     * @see javax.swing.JSplitPane#JSplitPane(int, boolean)
     */
    public ExtendedJSplitPane(int newOrientation, boolean newContinuousLayout) {
        this(newOrientation, newContinuousLayout, null, null);
    }

    /**
     * @see javax.swing.JSplitPane#JSplitPane(int, Component, Component)
     */
    public ExtendedJSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent) {
        this(newOrientation, false, newLeftComponent, newRightComponent);
    }

    /**
     * @see javax.swing.JSplitPane#JSplitPane(int, boolean, Component, Component)
     */
    public ExtendedJSplitPane(int newOrientation, boolean newContinuousLayout, Component newLeftComponent,
            Component newRightComponent) {
        super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
        // The pane starts in rebalance mode; setRelativeSize and clearRelativeSize swap the
        // listeners so that only one of them is attached at a time.
        this.addComponentListener(fRebalanceAdapter);
    }

    /**
     * Sets the relative size that the dividerLocation should maintain. Throws an IllegalArgumentException if the given
     * size is not between 0.0 and 1.0
     * 
     * @param relativeSize
     *        percent of the way through, between 0.0 and 1.0
     * @throws IllegalArgumentException
     *         if the given relative size is not between 0.0 and 1.0
     */
    public void setRelativeSize(double relativeSize) {
        if (relativeSize < 0.0 || relativeSize > 1.0) {
            throw new IllegalArgumentException("relative size must be between 0.0 and 1.0");
        } else {
            // The listeners are swapped only on the first switch into relative mode, so calling
            // this again does not attach the adapter twice.
            if (!hasRelativeSize()) {
                this.removeComponentListener(fRebalanceAdapter);
                this.addComponentListener(fRelativeSizeAdapter);
            }
            fRelativeSize = relativeSize;
            forceRelativeSize();
        }
    }

    /**
     * Call this function if the SplitPane should no longer maintain a relative size
     */
    public void clearRelativeSize() {
        if (hasRelativeSize()) {
            this.removeComponentListener(fRelativeSizeAdapter);
            this.addComponentListener(fRebalanceAdapter);
        }
        fRelativeSize = -1.0;
    }

    /**
     * Returns true if the SplitPane maintain a percentage across split adjustments.
     * 
     * @return true if the SplitPane is maintains a percentage
     */
    public boolean hasRelativeSize() {
        if (fRelativeSize >= 0.0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the relative size as a percentage between 0.0 and 1.0. This returns -1.0 if not relative size is set.
     * 
     * @return the relative size of -1.0 if none is set
     */
    public double getRelativeSize() {
        return fRelativeSize;
    }

    /**
     * Forces the sized based on relativeSize
     */
    private void forceRelativeSize() {

        Dimension size = this.getSize();

        int dividerLocation;
        if (this.getOrientation() == VERTICAL_SPLIT) {
            dividerLocation = (int)(getRelativeSize() * size.getHeight());
        } else {
            dividerLocation = (int)(getRelativeSize() * size.getWidth());
        }

        // The divider is set only when it would change, which avoids a relayout and property
        // events on repeated resizes.
        if (this.getDividerLocation() != dividerLocation) {
            this.setDividerLocation(dividerLocation);
        }
    }

    /**
     * Rebalances the SplitPane to roughly equivalent size relative to previous divider location
     */
    private void rebalance() {

        Dimension oldSize = fCachedSizeForRebalance;
        Dimension newSize = this.getSize();

        if (isRealResize(newSize)) {

            // The cache is updated even when no move follows, so the next resize compares against
            // the current size.
            fCachedSizeForRebalance = newSize;

            // The first real resize only seeds the cache, because oldSize is still null at that
            // point.
            if (isShowing() && oldSize != null && newSize != null && sizeDifferenceIsRelevant(oldSize, newSize)) {
                int newDividerLocation = computeNewDividerLocation(oldSize, newSize);

                if (newDividerLocationIsLegal(newDividerLocation)) {
                    this.setDividerLocation(newDividerLocation);
                }
            }
        }
    }

    /**
     * Sizes below the pane's minimum are ignored and are not cached, so a transient collapse
     * cannot skew the next ratio.
     */
    private boolean isRealResize(Dimension newSize) {
        // are we at less than minimum size?
        Dimension minSize = this.getMinimumSize();
        if (newSize.width >= minSize.width && newSize.height >= minSize.height) {
            return true;
        } else {
            return false;
        }
    }

    private boolean sizeDifferenceIsRelevant(Dimension oldSize, Dimension newSize) {
        boolean result = true;

        // did the size actually change from our last cache, if not, nothing to do
        if (this.getOrientation() == HORIZONTAL_SPLIT) {
            result = oldSize.getWidth() != newSize.getWidth();
        } else {
            result = oldSize.getHeight() != newSize.getHeight();
        }

        return result;
    }

    /**
     * For example, a divider at 380 of 800 pixels is a ratio of 0.475, so at 8400 pixels it moves
     * to 3990.
     */
    private int computeNewDividerLocation(Dimension oldSize, Dimension newSize) {
        double locationRatio;

        int oldDiv = this.getDividerLocation();
        int newDiv = oldDiv;
        if (this.getOrientation() == HORIZONTAL_SPLIT) {
            locationRatio = ((double)oldDiv) / oldSize.getWidth();
            newDiv = (int)(locationRatio * newSize.width);
        } else {
            locationRatio = ((double)oldDiv) / oldSize.getHeight();
            newDiv = (int)(locationRatio * newSize.height);
        }

        return newDiv;
    }

    /**
     * Only the left or top component's minimum size is checked; the right or bottom one is not.
     */
    private boolean newDividerLocationIsLegal(int newDividerLocation) {
        boolean isLegal = true;

        // ensure that components minimum size is respected
        int orientation = this.getOrientation();
        if (orientation == HORIZONTAL_SPLIT) {
            Component left = this.getLeftComponent();

            // A null left or top component throws here; the adapter swallows that and skips the
            // move.
            if (left.getMinimumSize().width > newDividerLocation) {
                isLegal = false;
            }
        } else {
            Component top = this.getTopComponent();

            if (top.getMinimumSize().height > newDividerLocation) {
                isLegal = false;
            }
        }

        return isLegal;
    }

    private class RelativeSizeSplitPaneAdapter extends ComponentAdapter {

        @Override
        public void componentResized(ComponentEvent e) {
            // Every Throwable is swallowed, so a failure during resize leaves the divider where it
            // was instead of reaching the event thread.
            try {
                ExtendedJSplitPane splitPane = (ExtendedJSplitPane)e.getComponent();
                if (splitPane != null) {
                    splitPane.forceRelativeSize();
                }
            } catch (Throwable re) {
                // Swallow exception.
            }
        }
    }

    private class AutoRebalanceSplitPaneAdapter extends ComponentAdapter {

        @Override
        public void componentResized(ComponentEvent e) {
            try {
                ExtendedJSplitPane splitPane = (ExtendedJSplitPane)e.getComponent();
                if (splitPane != null) {
                    splitPane.rebalance();
                }
            } catch (Throwable re) {
                // Swallow exception.
            }
        }
    }

    /**
     * @see JSplitPane#resetToPreferredSizes()
     */
    public void resetToPreferredSizes() {
        super.resetToPreferredSizes();
    }

    /**
     * @see javax.swing.JSplitPane#setDividerSize(int)
     */
    public void setDividerSize(int newSize) {
        super.setDividerSize(newSize);
    }

    /**
     * @see javax.swing.JSplitPane#setDividerLocation(double)
     */
    public void setDividerLocation(double proportionalLocation) {
        super.setDividerLocation(proportionalLocation);
    }

    /**
     * @see javax.swing.JSplitPane#setDividerLocation(int)
     */
    public void setDividerLocation(int location) {
        super.setDividerLocation(location);
    }

    /**
     * Re-applies the relative size when the bounds change size and a relative size is set.
     * 
     * @see java.awt.Component#setBounds(int, int, int, int)
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The size change must be tested before super.setBounds, because afterwards getWidth and
        // getHeight already return the new values.
        boolean forceSize = hasRelativeSize() && (this.getWidth() != width || this.getHeight() != height);
        super.setBounds(x, y, width, height);
        if (forceSize) {
            forceRelativeSize();
        }
    }

    @Override
    public void setBounds(Rectangle r) {
        boolean forceSize = hasRelativeSize() && !this.getSize().equals(r.getSize());
        super.setBounds(r);
        if (forceSize) {
            forceRelativeSize();
        }
    }
}
