/*
 * Lays out a month-view container as a column: the first two visible non-month children as square
 * buttons at the left and right ends of a top row, the visible JMonth children stacked full width
 * beneath, and the third non-month child centred at the bottom. Non-month children are picked by
 * their place in the container's child order, so that order decides which is previous, next and
 * Today. Minimum and preferred sizes are the same: the widest child's width, and the top row,
 * every month and the Today child added together, plus insets. The layout keeps no state and
 * ignores names given on add.
 */
package com.dorratra.ui.swing.datepicker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import com.standbysoft.component.date.swing.JMonth;

/**
 * Layout of the month view: the previous and next month buttons at the ends of the top row, the
 * month grids below them, and the Today component centred at the bottom. The month view UI adds
 * the buttons first, then the months, then the Today component.
 */
public class CustomCalendarLayout implements LayoutManager {

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /** The visible children other than months: previous button, next button, Today component. */
    private static List<Component> others(Container parent) {
        List<Component> others = new ArrayList<Component>();
        for (Component c : parent.getComponents()) {
            if (c.isVisible() && !(c instanceof JMonth)) {
                others.add(c);
            }
        }
        return others;
    }

    /**
     * Top-row height is the taller of the first two others' preferred heights, or 0 if there are
     * none; it is also the width of each square button.
     */
    private static int rowHeight(List<Component> others) {
        int height = 0;
        for (int i = 0; i < Math.min(2, others.size()); i++) {
            height = Math.max(height, others.get(i).getPreferredSize().height);
        }
        return height;
    }

    public Dimension preferredLayoutSize(Container parent) {
        List<Component> others = others(parent);
        int width = 0;
        int height = rowHeight(others);
        for (Component c : parent.getComponents()) {
            if (c.isVisible() && c instanceof JMonth) {
                width = Math.max(width, c.getPreferredSize().width);
                height += c.getPreferredSize().height;
            }
        }
        // Only a third visible non-month child adds width and height; with two or fewer there is
        // no bottom row.
        if (others.size() > 2) {
            Dimension today = others.get(2).getPreferredSize();
            width = Math.max(width, today.width);
            height += today.height;
        }
        Insets in = parent.getInsets();
        return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        List<Component> others = others(parent);
        int row = rowHeight(others);
        if (others.size() > 0) {
            // Buttons are squares of the row height: with a row of 20 and an inner width of 200
            // the next button starts at in.left + 180.
            others.get(0).setBounds(in.left, in.top, row, row);
        }
        if (others.size() > 1) {
            others.get(1).setBounds(in.left + width - row, in.top, row, row);
        }
        int y = in.top + row;
        for (Component c : parent.getComponents()) {
            if (c.isVisible() && c instanceof JMonth) {
                int h = c.getPreferredSize().height;
                // Each month takes the full inner width at its preferred height, so y ends below
                // the last month, where the Today child goes.
                c.setBounds(in.left, y, width, h);
                y += h;
            }
        }
        if (others.size() > 2) {
            Dimension today = others.get(2).getPreferredSize();
            // A 60-wide Today child in a 200-wide area starts 70 past the left inset; one wider
            // than the area gets a negative offset and starts left of the inset.
            others.get(2).setBounds(in.left + (width - today.width) / 2, y, today.width, today.height);
        }
    }
}
