package com.dorratra.ui.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * Simple vertical layout doubling its width to grid two columns to fill an overall equal width of each layout string
 * (name value pair), whereas both name and value are aligned individually.
 * 
 */
public class AlignedNameValuePairsLayout implements LayoutManager {

   private int fValueLabelMinWidth;
   
   private int fMaxPreferredWidth;

   /**
    * Layout of name/value pairs, note the heights can vary
    * 
    * @param valueLabelMinWidth
    *           Value labels can never be shrinked
    * @param maxPreferredWidth
    *           Maximum preferred width, if name labels cannot be shrinked any further
    */
   public AlignedNameValuePairsLayout(final int valueLabelMinWidth, final int maxPreferredWidth) {
      // Only checked when assertions are enabled.
      assert (valueLabelMinWidth < maxPreferredWidth);
      fValueLabelMinWidth = valueLabelMinWidth;
      fMaxPreferredWidth = maxPreferredWidth;
   }

   /* (non-Javadoc)
    * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
    */
   @Override
   public void addLayoutComponent(String name, Component component) {
   }

   /* (non-Javadoc)
    * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
    */
   @Override
   public void removeLayoutComponent(Component component) {
   }

   /* (non-Javadoc)
    * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
    */
   @Override
   public Dimension preferredLayoutSize(Container container) {
      // An odd component count breaks the pairing; with assertions off, children[i + 1] would be
      // out of range.
      assert container.getComponentCount() % 2 == 0 ;
      Component[] children = container.getComponents();
      Insets insets = container.getInsets();
      // The highest label
      int maxLineHeight = 0;
      // Maximum width is the sum of the pair widths as composition layout
      int maxLineWidth = 0;
      int count = container.getComponentCount();
      for (int i = 0; i < count; i += 2) {
         int lineHeight = Math.max(children[i].getPreferredSize().height, children[i + 1].getPreferredSize().height);
         maxLineHeight = Math.max(lineHeight, maxLineHeight);
         maxLineWidth = Math.max(children[i].getPreferredSize().width + children[i + 1].getPreferredSize().width, maxLineWidth);
      }
      // If value labels cannot be shrinked the maximum size is restricted
      int width = Math.min(maxLineWidth, fMaxPreferredWidth);
      // Every row takes the tallest row's height; for example 3 pairs at 20 pixels give 60 plus
      // the top and bottom insets.
      return new Dimension(fMaxPreferredWidth, maxLineHeight * container.getComponentCount() / 2 + insets.top + insets.bottom);
   }

   /* (non-Javadoc)
    * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container) */
   @Override
   public Dimension minimumLayoutSize(Container container) {
      return preferredLayoutSize(container);
   }

   /* (non-Javadoc)
    * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
    */
   @Override
   public void layoutContainer(Container container) {
      assert container.getComponentCount() % 2 == 0 ;
      Component[] children = container.getComponents();
      Insets insets = container.getInsets();
      int nextY = insets.top;
      // The highest label
      int maxLineHeight = 0;
      // Maximum widths of the value and name labels
      int valueLabelMaxWidth = 0, nameLabelMaxWidth = 0;
      // Determine line height, name/value maximum widths in a single pass
      for (int i = 0; i < children.length; i++) {
         // One height for all rows, taken from the tallest child of either column.
         maxLineHeight = Math.max(children[i].getPreferredSize().height, maxLineHeight);
         if (i % 2 == 0)
            nameLabelMaxWidth = Math.max(children[i].getPreferredSize().width, nameLabelMaxWidth);
         else
            valueLabelMaxWidth = Math.max(children[i].getPreferredSize().width, valueLabelMaxWidth);
      }
      // Guarantee the minimum value label width, name labels get the remaining space
      valueLabelMaxWidth = Math.max(fValueLabelMinWidth, valueLabelMaxWidth);
      // Names are shrunk to fit the room left over; with a width of 300, values at 120 and zero
      // insets, names get at most 180 and can go negative if the container is narrower.
      nameLabelMaxWidth = Math.min(container.getSize().width - valueLabelMaxWidth - insets.left - insets.right, nameLabelMaxWidth);
      // Position and size the labels
      for (int i = 0; i < children.length; i++) {
         final Component child = children[i];
         if (i % 2 == 0) {
            child.setLocation(new Point(insets.left, nextY));
            child.setSize(new Dimension(nameLabelMaxWidth, child.getPreferredSize().height));
         }
         else {
            // Values start where the name column ends, so all values line up.
            child.setLocation(new Point(nameLabelMaxWidth + insets.left, nextY));
            child.setSize(new Dimension(valueLabelMaxWidth, child.getPreferredSize().height));
            // Move down only after each value, so a name and its value share one row.
            nextY += maxLineHeight;
         }
      }
   }
}
