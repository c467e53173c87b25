/*
 * Renders JTable cells with striped unselected rows and a vertical gradient behind selected rows.
 * Even rows are light blue and odd rows white, and striping is dropped under high contrast or VPAT
 * style. Each renderer's getTableCellRendererComponent records the colors and the selection flag,
 * and some also record the cell bounds. Its paintComponent then fills either the gradient or the
 * flat background. It then makes the background transparent, so the inherited painting only draws
 * content over that fill. The label-based subclasses add number, date and icon formatting, and the
 * text-area and check-box renderers repeat the same scheme; every getGradientPaint here reads the
 * static gradient state that the GridTableCellRenderer constructor sets up.
 */
package com.dorratra.ui.swing.grid;

import com.dorratra.ui.WilyUIUtilities;
import com.dorratra.ui.vpat.AccessibilityUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class GridTableCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;
    /**
     * Selection state of the last rendered cell; paintComponent uses it to choose between the
     * gradient and the flat background.
     */
    protected boolean fSelected;

    /**
     * Foreground that paintComponent applies to unselected cells; it starts as black.
     */
    protected Color fSelectedColor = kSelectedColor;
    /**
     * Bounds of the last rendered cell without intercell spacing, compared against the preferred
     * width in getToolTipText.
     */
    protected Rectangle fCellRectangale;

    /**
     * Black serves both as the selected-row background and as the unselected text color.
     */
    public static final Color kSelectedColor = Color.BLACK;

    public static final Color kUnSelectedColorBlue = new Color(237, 243, 254); // light
                                                                               // blue
    public static final Color kUnSelectedColorWhite = Color.WHITE;

    /**
     * Shared by every renderer in this file, and each GridTableCellRenderer constructor replaces
     * it. The most recently constructed renderer therefore decides the colors of a gradient built
     * afterwards.
     */
    private static GradientBackground sGradientBackground;

    /**
     * Built by the first getGradientPaint call of any renderer here and never rebuilt, so that
     * call fixes its colors and height for all of them.
     */
    private static GradientPaint sGradientPaint;

    /**
     * Opaque so the look and feel fills the background. Under high contrast the BLACK gradient
     * style is used whatever style is passed in.
     */
    public GridTableCellRenderer(Style style)
    {
        super();

        setBackground(kUnSelectedColorWhite);
        setOpaque(true);

        sGradientBackground = new GradientBackground();
        sGradientBackground.setGradientSelectedStyle(WilyUIUtilities.isHighContrast() ? Style.BLACK : style);
    }

    /**
     * Creates the shared paint on first use: a cyclic vertical gradient from y 0 down to the
     * component height times the style's height factor. For BLUE on a 20 pixel cell that runs
     * light blue at 0 to dark blue at 20. For BLACK it runs black at 0 to dark gray at 10, then
     * back again. The style's text color is applied to this renderer only when it is the one that
     * builds the paint.
     */
    public GradientPaint getGradientPaint()
    {
        if (sGradientPaint == null)
        {
            Color light = sGradientBackground.getLightColor();
            Color dark = sGradientBackground.getDarkColor();

            setForeground(sGradientBackground.getTextGradientColor());
            
            if (sGradientPaint == null)
            {
                sGradientPaint = new GradientPaint(0, 0, sGradientBackground.isLightToDark() ? light : dark, 0,
                        (int) (getHeight() * sGradientBackground.getGradientHeightFactor()),
                        (sGradientBackground.isLightToDark() == false) ? light : dark, true);
            }
        }

        return sGradientPaint;
    }

    /**
     * Calls the superclass first so it sets the text and default colors, then overrides the
     * colors. Selected cells get white text on black. Unselected cells get black text on white, or
     * on light blue for even rows outside high contrast (row 0 blue, row 1 white). The selection
     * flag and cell bounds are kept for paintComponent and getToolTipText.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (isSelected)
        {
            setBackground(kSelectedColor);
            setForeground(kUnSelectedColorWhite);
        }
        else
        {
            if (WilyUIUtilities.isHighContrast())
            {
                setBackground(kUnSelectedColorWhite);
            }
            else
            {
                if ((row % 2) == 0)
                {
                    setBackground(kUnSelectedColorBlue);
                }
                else
                {
                    setBackground(kUnSelectedColorWhite);
                }
            }

            setForeground(kSelectedColor);
        }

        // Uses the table's font so the cell follows any font set on the table.
        setFont(table.getFont());
        setValue(value);

        fSelected = isSelected;
        fCellRectangale = table.getCellRect(row, column, false);

        return this;
    }

    /**
     * Shows the full text as a tooltip when the cell is narrower than the text needs and no
     * explicit tooltip is set; otherwise it returns the normal tooltip. A
     * getTableCellRendererComponent call must have stored fCellRectangale first.
     */
    @Override
    public String getToolTipText()
    {
        Dimension preferredSize = getPreferredSize();

        if (fCellRectangale.width < preferredSize.width)
        {
            if (super.getToolTipText() == null)
                return getText();
        }

        return super.getToolTipText();
    }

    /**
     * Paints the gradient for selected cells or the flat background for the rest. It then sets a
     * fully transparent background, so the background fill done by the inherited painting of this
     * opaque label leaves that fill visible and only the text goes on top.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        if (this.fSelected)
        {
            Graphics2D g2 = (Graphics2D) g;

            Rectangle2D drawRect = new Rectangle2D.Double(0.0, 0.0, getWidth(), getHeight());

            g2.setPaint(getGradientPaint());
            g2.fill(drawRect);
        }
        else
        {
            Color bgColor = this.getBackground();

            g.setColor(bgColor);
            g.fillRect(0, 0, getWidth(), getHeight());

            // Resets unselected text to fSelectedColor; the gradient branch keeps the white text
            // set during rendering.
            setForeground(fSelectedColor);
        }

        // Must come after the fill above, which reads the real background; the next
        // getTableCellRendererComponent call sets it again.
        setBackground(new Color(100, 100, 100, 0));

        super.paintComponent(g);
    }

    /**
     * BLUE gives a light-to-dark blue gradient over the full cell height; BLACK gives a dark
     * gradient whose cycle spans half the height.
     */
    public static enum Style
    {
        BLUE, BLACK
    };

    /**
     * Holds the colors, direction and height factor of the selection gradient. The colors stay
     * null until setGradientSelectedStyle is called with a non-null style.
     */
    private class GradientBackground
    {
        private Color fDarkGradientColor;
        private Color fLightGradientColor;
        private Color fTextGradientColor;
        /**
         * Gradient length as a fraction of the cell height; with the cyclic paint, 0.5 makes the
         * colors go and come back within one cell.
         */
        private double fGradientHeightFactor = 1.0;
        /**
         * True starts the gradient with the light color at the top.
         */
        private boolean fLightToDark;

        public GradientBackground()
        {
        }

        /**
         * A null style leaves every color unset.
         */
        public void setGradientSelectedStyle(Style style)
        {
            if (style == Style.BLACK)
            {
                setGradientSelectedColor(Color.DARK_GRAY, Color.black, Color.white);
                setGradientHeightFactor(.5);
                setLightToDark(false);
            }
            else if (style == Style.BLUE)
            {
                setGradientSelectedColor(new Color(0, 154, 233), new Color(0, 92, 211), Color.white);
                setGradientHeightFactor(1.0);
                setLightToDark(true);
            }
        }

        public void setLightToDark(boolean lightToDark)
        {
            fLightToDark = lightToDark;
        }

        public boolean isLightToDark()
        {
            return fLightToDark;
        }

        public double getGradientHeightFactor()
        {
            return fGradientHeightFactor;
        }

        public void setGradientHeightFactor(double gradientHeightFactor)
        {
            this.fGradientHeightFactor = gradientHeightFactor;
        }

        public void setGradientSelectedColor(Color lightColor, Color darkColor, Color textColor)
        {
            fDarkGradientColor = darkColor;
            fLightGradientColor = lightColor;
            fTextGradientColor = textColor;
        }

        public Color getLightColor()
        {
            return fLightGradientColor;
        }

        public Color getDarkColor()
        {
            return fDarkGradientColor;
        }

        public Color getTextGradientColor()
        {
            return fTextGradientColor;
        }
    }

    /**
     * Uses the BLUE style; the UIResource marker tells Swing this renderer is a look-and-feel
     * default.
     */
    public static class GridUIResource extends GridTableCellRenderer implements javax.swing.plaf.UIResource
    {
        private static final long serialVersionUID = 1L;

        public GridUIResource()
        {
            super(Style.BLUE);
        }

    }

    /**
     * A default renderer for cells containing numbers (or String representations
     * of numbers). The text will be right-aligned.
     */
    public static class NumberRenderer extends GridUIResource
    {
        private static final long serialVersionUID = 1L;

        public NumberRenderer()
        {
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
    }

    /**
     * A default renderer for cells containing Double objects. The text will be
     * right-aligned, and it will be formatted as with the standard double
     * formatter.
     */
    static public class DoubleRenderer extends NumberRenderer
    {

        private static final long serialVersionUID = 1L;

        /**
         * Created on the first setValue call, using the default locale's number format.
         */
        NumberFormat formatter;

        @Override
        public void setValue(Object value)
        {
            if (formatter == null)
            {
                formatter = NumberFormat.getInstance();
            }

            // Null shows an empty cell; a value that is not a Number makes format throw
            // IllegalArgumentException.
            setText((value == null) ? "" : formatter.format(value));
        }
    }

    /**
     * A default renderer for cells containing Date objects. The text will be
     * formatted as with the standard date formatter.
     */
    static public class DateRenderer extends GridUIResource
    {

        private static final long serialVersionUID = 1L;

        /**
         * Created on the first setValue call, using the default style and locale.
         */
        DateFormat formatter;

        @Override
        public void setValue(Object value)
        {
            if (formatter == null)
            {
                formatter = DateFormat.getDateInstance();
            }

            // Null shows empty text; format accepts a Date or a Number of milliseconds and throws
            // IllegalArgumentException for anything else.
            setText((value == null) ? "" : formatter.format(value));
        }

    }

    /**
     * A default renderer for cells containing icons. The text will be centered.
     */
    static public class IconRenderer extends GridUIResource
    {
        private static final long serialVersionUID = 1L;

        public IconRenderer()
        {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public void setValue(Object value)
        {
            // Any non-Icon value, null included, clears the icon; this renderer sets no text.
            setIcon((value instanceof Icon) ? (Icon) value : null);
        }
    }

    /**
     * Text-area renderer that wraps text at word boundaries and sizes each row to its tallest
     * wrapped cell. It keeps heights per table so one instance can serve several tables.
     */
    static public class MultiLineRenderer extends JTextArea implements TableCellRenderer, javax.swing.plaf.UIResource
    {
        private boolean fBooleanSelected;

        // Map table to a map of row to map of column to height of various
        // views displayed at that point
        private final Map<JTable, Map<Integer, Map<Integer, Integer>>> fTableRowHeightsMap = new WeakHashMap<JTable, Map<Integer, Map<Integer, Integer>>>();

        public MultiLineRenderer()
        {
            setLineWrap(true);
            setWrapStyleWord(true);
            // Switches to the Dialog logical font while keeping the current style and size.
            setFont(new Font("Dialog", getFont().getStyle(), getFont().getSize()));
        }

        @Override
        public Component getTableCellRendererComponent(JTable jTable, Object obj, boolean isSelected, boolean hasFocus,
                int row, int column)
        {
            setText((obj == null) ? "" : obj.toString());

            if (isSelected)
            {
                setBackground(kSelectedColor);
                setForeground(kUnSelectedColorWhite);
            }
            else
            {
                // Unlike GridTableCellRenderer, this checks the VPAT style rather than high
                // contrast to drop the striping.
                if (AccessibilityUtils.isVpatStyle())
                {
                    setBackground(kUnSelectedColorWhite);
                }
                else
                {
                    if ((row % 2) == 0)
                    {
                        setBackground(kUnSelectedColorBlue);
                    }
                    else
                    {
                        setBackground(kUnSelectedColorWhite);
                    }
                }

                setForeground(kSelectedColor);

            }
            
            fBooleanSelected = isSelected;

            TableColumnModel columnModel = jTable.getColumnModel();
            // Setting the width to the column width makes wrapping match the cell. The very large
            // height leaves the preferred height free to cover every wrapped line.
            setSize(columnModel.getColumn(column).getWidth(), 100000);
            int height = (int) getPreferredSize().getHeight();

            // The row must fit its tallest cell, not just this one: 48 pixels in column 0 and 16
            // in column 1 give a row height of 48.
            height = updateRowHeight(jTable, row, column, height);

            // setRowHeight makes the table revalidate and repaint. Calling it only when the height
            // changes keeps a render from retriggering itself over and over.
            if (jTable.getRowHeight(row) != height)
            {
                jTable.setRowHeight(row, height);
            }

            return this;
        }

        /**
         * Updates the row height storage structure and determines the current
         * maximum
         * 
         * @param table
         *            The table the rendered belongs to.
         * @param row
         *            The row position for the cell
         * @param column
         *            The column position for the cell
         * @param height
         *            The height that is required by the current cell.
         * @return The maximum height required for cells in the row
         */
        private Integer updateRowHeight(JTable table, int row, int column, int height)
        {
            Map<Integer, Map<Integer, Integer>> rowHeightsMap = null;
            // The weak keys let a table's entries disappear once nothing else references the
            // table.
            if (fTableRowHeightsMap.get(table) != null)
            {
                rowHeightsMap = fTableRowHeightsMap.get(table);
            }
            else
            {
                rowHeightsMap = new HashMap<Integer, Map<Integer, Integer>>();
                fTableRowHeightsMap.put(table, rowHeightsMap);
            }

            Map<Integer, Integer> colMap = null;
            if (rowHeightsMap.get(row) == null)
            {
                colMap = new HashMap<Integer, Integer>();
                rowHeightsMap.put(row, colMap);
            }
            else
            {
                colMap = rowHeightsMap.get(row);
            }

            // Overwrites this cell's earlier height, so shorter text lowers its own entry. The
            // heights stored for the row's other columns still count toward the maximum.
            colMap.put(column, height);

            // The map holds at least the entry just stored, so the result is never below height.
            int max = 0;
            for (Integer integer : colMap.values())
            {
                max = Math.max(max, integer.intValue());
            }

            return max;
        }

        /**
         * Same sequence as GridTableCellRenderer.paintComponent: a gradient or flat fill, then a
         * transparent background so the text area's own background fill leaves that fill showing.
         */
        @Override
        public void paintComponent(Graphics g)
        {
            if (this.fBooleanSelected)
            {
                Graphics2D g2 = (Graphics2D) g;

                Rectangle2D drawRect = new Rectangle2D.Double(0.0, 0.0, getWidth(), getHeight());

                g2.setPaint(getGradientPaint());
                g2.fill(drawRect);
            }
            else
            {
                Color bgColor = this.getBackground();

                g.setColor(bgColor);
                g.fillRect(0, 0, getWidth(), getHeight());

                setForeground(kSelectedColor);
            }

            setBackground(new Color(100, 100, 100, 0));

            super.paintComponent(g);
        }

        /**
         * Uses the outer class's static paint and background, so a GridTableCellRenderer must have
         * been constructed before this runs. Whichever renderer builds the paint first fixes its
         * height.
         */
        public GradientPaint getGradientPaint()
        {
            if (sGradientPaint == null)
            {
                Color light = sGradientBackground.getLightColor();
                Color dark = sGradientBackground.getDarkColor();

                setForeground(sGradientBackground.getTextGradientColor());

                if (sGradientPaint == null)
                {
                    sGradientPaint = new GradientPaint(0, 0, sGradientBackground.isLightToDark() ? light : dark, 0, (int) (getHeight() * sGradientBackground.getGradientHeightFactor()),
                            (sGradientBackground.isLightToDark() == false) ? light : dark, true);
                }
            }

            return sGradientPaint;
        }
    }

    /**
     * Check-box renderer for Boolean cells, using the same colors and gradient as the other
     * renderers here.
     */
    static public class BooleanRenderer extends JCheckBox implements TableCellRenderer, javax.swing.plaf.UIResource
    {
        private static final long serialVersionUID = 1L;
        private boolean fBooleanSelected;
        private Rectangle fBooleanCellRectangale;

        public BooleanRenderer()
        {
            super();
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorderPainted(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column)
        {

            if (isSelected)
            {
                setBackground(kSelectedColor);
                setForeground(kUnSelectedColorWhite);
            }
            else
            {
                if (AccessibilityUtils.isVpatStyle())
                {
                    setBackground(kUnSelectedColorWhite);
                }
                else
                {
                    if ((row % 2) == 0)
                    {
                        setBackground(kUnSelectedColorBlue);
                    }
                    else
                    {
                        setBackground(kUnSelectedColorWhite);
                    }
                }

                setForeground(kSelectedColor);
            }

            // Null shows unchecked; any other value must be a Boolean, or the cast throws
            // ClassCastException.
            setSelected((value != null && ((Boolean) value).booleanValue()));
            // Six pixels of left and right padding, set again on every render.
            setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));

            fBooleanSelected = isSelected;
            fBooleanCellRectangale = table.getCellRect(row, column, false);

            return this;
        }

        /**
         * Returns the check box text whenever the cell is narrower than the preferred width,
         * without first looking for an explicit tooltip. It reads the bounds stored by the last
         * render.
         */
        @Override
        public String getToolTipText()
        {
            Dimension preferredSize = getPreferredSize();

            if (fBooleanCellRectangale.width < preferredSize.width)
            {
                return getText();
            }

            return super.getToolTipText();
        }

        @Override
        public void paintComponent(Graphics g)
        {
            boolean selected = fBooleanSelected;

            if (selected)
            {
                Graphics2D g2 = (Graphics2D) g;

                Rectangle2D drawRect = new Rectangle2D.Double(0.0, 0.0, getWidth(), getHeight());

                g2.setPaint(getGradientPaint());
                g2.fill(drawRect);
            }
            else
            {
                Color bgColor = this.getBackground();

                g.setColor(bgColor);
                g.fillRect(0, 0, getWidth(), getHeight());

                setForeground(kSelectedColor);
            }

            setBackground(new Color(100, 100, 100, 0));

            super.paintComponent(g);
        }

        /**
         * Same shared, lazily built paint as GridTableCellRenderer.getGradientPaint; the style's
         * text color goes onto this check box only if this call builds the paint.
         */
        public GradientPaint getGradientPaint()
        {
            if (sGradientPaint == null)
            {
                Color light = sGradientBackground.getLightColor();
                Color dark = sGradientBackground.getDarkColor();

                setForeground(sGradientBackground.getTextGradientColor());

                if (sGradientPaint == null)
                {
                    sGradientPaint = new GradientPaint(0, 0, sGradientBackground.isLightToDark() ? light : dark, 0, (int) (getHeight() * sGradientBackground.getGradientHeightFactor()),
                            (sGradientBackground.isLightToDark() == false) ? light : dark, true);
                }
            }

            return sGradientPaint;
        }
    }

}
