/*
 * Stacks a container's children top to bottom at the left inset with a fixed gap between
 * neighbours. Every child gets the widest child's preferred width and keeps its own preferred
 * height. preferredLayoutSize and layoutContainer each scan the children's preferred sizes on
 * their own, and the minimum size is the same as the preferred size.
 */
package com.dorratra.ui.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * A simple vertical layout of components with equal widths. 
 */
public class EqualWidthLayout implements LayoutManager {

   private static final int kDefaultGap = 5;

   /**
    * Vertical pixels between consecutive children; the no-argument constructor uses 5.
    */
   private int              fGap;

   public EqualWidthLayout() {
      this(kDefaultGap);
   }

   /**
    * @param gap
    */
   public EqualWidthLayout(int gap) {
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
      // A gap is counted only between children, not after the last one: three children of height
      // 20 with a gap of 5 give 60 + 10 = 70, plus the insets.
      for (int i = 0; i < children.length; i++) {
         Dimension childSize = children[i].getPreferredSize();
         int childHeight = childSize.height;
         // Getting the widest component
         layoutWidth = Math.max(layoutWidth, children[i].getPreferredSize().width);
         // Adding up the component heights
         layoutHeight += childHeight;
         // Adding a gap after this component?
         if (i + 1 < children.length)
            layoutHeight += fGap;
      }
      Insets insets = container.getInsets();
      layoutWidth += insets.left + insets.right;
      layoutHeight += insets.top + insets.bottom;
      return new Dimension(layoutWidth, layoutHeight);
   }

   public Dimension minimumLayoutSize(Container container) {
      return preferredLayoutSize(container);
   }

   /**
    * Ignores the container's current size: children keep their preferred heights and the shared
    * widest width even when the container is narrower or shorter.
    */
   public void layoutContainer(Container container) {
      Insets insets = container.getInsets();
      int childWidth = 0;
      int nextX = insets.left;
      int nextY = insets.top;
      Component[] children = container.getComponents();
      // Determine the maximum width 
      for (int i = 0; i < children.length; i++)
         childWidth = Math.max(childWidth, children[i].getPreferredSize().width);
      // A second pass is needed because the common width must be known before any child is sized.
      for (int i = 0; i < children.length; i++) {
         int childHeight = children[i].getPreferredSize().height;
         children[i].setLocation(new Point(nextX, nextY));
         children[i].setSize(childWidth, childHeight);
         nextY += childHeight + fGap;
      }
   }
}
