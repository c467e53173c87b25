package com.dorratra.ui.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * A simple vertical layout for components, stacked from the upper-left corner with a gap.
 * 
 */
public class SimpleVerticalLayout implements LayoutManager {

   public static final int kDefaultStyle     = 0x00;

   public static final int kEqualWidthStyle  = 0x01;

   public static final int kForceExpandStyle = 0x02;

   private static final int kDefaultGap = 5;

   private int              fGap;

   private int              fStyle;

   public SimpleVerticalLayout() {
      this(kDefaultStyle, kDefaultGap);
   }

   /**
    * @param style
    */
   public SimpleVerticalLayout(final int style) {
      this(style, kDefaultGap);
   }

   /**
    * @param style
    * @param gap
    *           Gap (in pixels) between components
    */
   public SimpleVerticalLayout(final int style, int gap) {
      fStyle = style;
      fGap = gap;
   }

   public void addLayoutComponent(String name, Component component) {
      // No implementation needed
   }

   public void removeLayoutComponent(Component component) {
      // No implementation needed
   }

   public Dimension preferredLayoutSize(Container container) {
      // Width of widest component
      int layoutWidth = 0;
      // Total height of all components
      int layoutHeight = 0;
      Component[] children = container.getComponents();
      for (int i = 0; i < children.length; i++) {
         Dimension childSize = children[i].getPreferredSize();
         int childWidth = childSize.width;
         int childHeight = childSize.height;
         // Getting the widest component
         layoutWidth = Math.max(layoutWidth, childWidth);
         // Adding up the component heights and gaps
         layoutHeight += childHeight;
         // Adding a gap with following component?
         if (i + 1 < children.length)
            layoutHeight += fGap;
      }
      Insets insets = container.getInsets();
      layoutWidth += insets.left + insets.right;
      // Adjusting for container insets
      layoutHeight += insets.top + insets.bottom;
      return new Dimension(layoutWidth, layoutHeight);
   }

   public Dimension minimumLayoutSize(Container container) {
      return preferredLayoutSize(container);
   }

   public void layoutContainer(Container container) {
      // Holds the AWT tree lock while reading and sizing the children.
      synchronized (container.getTreeLock()) {
         Dimension size = container.getSize();
         Insets insets = container.getInsets();
         int maxChildWidth = 0;
         int adjustedWidth = container.getSize().width - insets.left - insets.right;
         int nextX = insets.left;
         int nextY = insets.top;
         Component[] children = container.getComponents();
         Dimension[] childSizes = new Dimension[children.length];
         for (int i = 0; i < children.length; i++)
            childSizes[i] = children[i].getPreferredSize();
         // Width of the widest component
         if (useEqualWidthStyle())
            for (int i = 0; i < children.length; i++)
               maxChildWidth = Math.max(maxChildWidth, childSizes[i].width);
         for (int i = 0; i < children.length; i++) {
            int childHeight = childSizes[i].height;
            int childWidth = childSizes[i].width;
            children[i].setLocation(new Point(nextX, nextY));
            // Equal width is applied again at the end, so when both flags are set it overrides
            // force expand.
            if (useEqualWidthStyle())
               childWidth = maxChildWidth;
            // Fills the width inside the insets and ignores each child's preferred width.
            if (useForceExpandStyle())
               childWidth = adjustedWidth;
            childWidth = useEqualWidthStyle() ? maxChildWidth : childWidth;
            children[i].setSize(childWidth, childHeight);
            // The gap is also added after the last child.
            nextY += childHeight + fGap;
         }
      }
   }

   /**
    * Returns <code>true</code> if equal width style.
    * 
    * @return
    */
   private boolean useEqualWidthStyle() {
      if ((fStyle & kEqualWidthStyle) != 0)
         return true;
      return false;
   }

   /**
    * Returns <code>true</code> if force expand style.
    * 
    * @return
    */
   private boolean useForceExpandStyle() {
      if ((fStyle & kForceExpandStyle) != 0)
         return true;
      return false;
   }
}
