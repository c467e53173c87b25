/*
 * Draws numeric labels along a horizontal axis for a Scale, and optionally tick lines and a
 * baseline. draw asks SmartAxis for enough axis values to fit the available width and merges them
 * with user-added interest points. It maps each value to an x pixel and draws only the labels the
 * SpaceAllotter accepts. setScale updates both the label math and SmartAxis, so both keep the same
 * scale.
 */
package com.dorratra.ui;

import com.dorratra.util.Scale;
import com.dorratra.util.SpaceAllotter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class AxisLabel {
    public static final Color kDefaultTickMarkColor = Color.black;
    
    private Scale fScale;
    /**
     * InterestPoint entries, labelled in insertion order after the two axis end values.
     */
    private Vector fInterestPoints;
    private SmartAxis fSmartAxis;
    private Color fDefaultTickMarkColor = kDefaultTickMarkColor;
    private Font fFont;
    private boolean fDrawLines;
    private int fLeftOffset;
    private int fRightOffset;
    /**
     * Y of the baseline and the top edge of the label text; the left and right offsets are the
     * pixel margins around the plot width.
     */
    private int fTopOffset;
    private final static int kPadding = 10;

    public AxisLabel(final Scale scale, final int leftOffset, final int rightOffset, final int topOffset) {
        fScale = scale;
        fInterestPoints = new Vector();
        fSmartAxis = new SmartAxis(scale);
        fLeftOffset = leftOffset;
        fRightOffset = rightOffset;
        fTopOffset = topOffset;
        fDrawLines = false;
    }

    public AxisLabel(final Scale scale, final int leftOffset, final int rightOffset, final int topOffset,
            final boolean drawLines) {
        this(scale, leftOffset, rightOffset, topOffset);
        fDrawLines = drawLines;
    }

    public void setFont(final Font font) {
        fFont = font;
    }

    public void setColor(final Color color) {
        fDefaultTickMarkColor = color;
    }

    public void setScale(final Scale scale) {
        fScale = scale;
        fSmartAxis.setScale(scale);
    }

    public void addInterestPoint(final double point) {
        fInterestPoints.addElement(new InterestPoint(point));
    }

    public void addInterestPoint(final double point, final Color c) {
        fInterestPoints.addElement(new InterestPoint(point, c));
    }

    public void draw(final Graphics g, final Dimension size) {
        g.setFont(fFont);
        g.setColor(fDefaultTickMarkColor);

        // Changes the caller's Dimension in place: from here size.width is the plot width between
        // the margins. The full width is recovered below as size.width + fLeftOffset +
        // fRightOffset.
        size.width -= (fLeftOffset + fRightOffset);
        final SpaceAllotter allotter = new SpaceAllotter(kPadding);
        final String max = Scale.getNicelyFormattedString(fScale.getMax());
        final int maxLength = SwingUtilities.computeStringWidth(g.getFontMetrics(), max);
        // The label for the scale maximum, plus padding on both sides, sets how many values are
        // requested. A width of 400 pixels with a 30-pixel label gives 400 / 50 = 8.
        final double[] axisPoints = fSmartAxis.getAxisPoints(size.width / (maxLength + 2 * kPadding));
        final double allPoints[] = new double[fInterestPoints.size() + axisPoints.length];
        final Color allColors[] = new Color[allPoints.length];

        Arrays.fill(allColors, fDefaultTickMarkColor);

        // Layout of allPoints: index 0 holds the first axis value and index 1 the last, followed
        // by the interest points and then the inner axis values. Labels are offered to the
        // allotter in this order.
        int i = 0;
        for (final Enumeration interestPoints = fInterestPoints.elements(); interestPoints.hasMoreElements(); i++) {
            final InterestPoint interestPoint = (InterestPoint) interestPoints.nextElement();
            allPoints[i + 2] = interestPoint.getPoint();
            allColors[i + 2] = interestPoint.getColor();
        }
        allPoints[0] = axisPoints[0];
        if (axisPoints.length > 1) {
            allPoints[1] = axisPoints[axisPoints.length - 1];
            System.arraycopy(axisPoints, 1, allPoints, i + 2, axisPoints.length - 2);
        }

        for (i = 0; i < allPoints.length; i++) {
            final String valueString = Scale.getNicelyFormattedString(allPoints[i]);
            final int stringLength = SwingUtilities.computeStringWidth(g.getFontMetrics(), valueString);
            final int stringHeight = (int) g.getFontMetrics().getLineMetrics(valueString, g).getAscent();
            // Linear map from value to pixel: min 0, breadth 10, width 400 and value 2.5 give 100.
            final int valueLocation = (int) ((allPoints[i] - fScale.getMin()) / fScale.getBreadth() * size.width);
            int stringLocation = valueLocation;
            // Centres the text on the value: location 100, left offset 20 and text width 30 give
            // 100 + 20 - 30 + 15 = 105.
            stringLocation += fLeftOffset - stringLength + stringLength / 2;
            // Keeps the label at least 2 pixels inside the full component width on both sides.
            if (stringLocation < 2) {
                stringLocation = 2;
            } else if (stringLocation + stringLength + 2 > size.width + fLeftOffset + fRightOffset) {
                stringLocation = size.width + fLeftOffset + fRightOffset - stringLength - 2;
            }
            // A label and its tick line are drawn only when the allotter grants the label's span;
            // a rejected value leaves no mark.
            if (allotter.allotSpace(stringLocation, stringLength)) {
                g.drawString(valueString, stringLocation, fTopOffset + stringHeight);
                if (fDrawLines) {
                    g.setColor(allColors[i]);
                    // The tick runs from the baseline up to y 0. It uses the interest point's
                    // colour, or the default colour for axis values, and the default colour is
                    // then restored for the next label.
                    g.drawLine(fLeftOffset + valueLocation, fTopOffset, fLeftOffset + valueLocation, 0);
                    g.setColor(fDefaultTickMarkColor);
                }
            }
        }

        if (fDrawLines) {
            g.setColor(fDefaultTickMarkColor);
            // The baseline spans only the plot width, starting at the left margin.
            g.drawLine(fLeftOffset, fTopOffset, size.width + fLeftOffset, fTopOffset);
        }
    }

    /**
     * Pairs a value with the colour of its tick line; neither field changes after construction.
     */
    private static final class InterestPoint {
        public static final Color kDefaultInterestPointColor = Color.black;
        
        private final double fPoint;
        private final Color fColor;

        public InterestPoint(final double point) {
            fPoint = point;
            fColor = kDefaultInterestPointColor;
        }

        public InterestPoint(final double point, final Color c) {
            fPoint = point;
            fColor = c;
        }

        public double getPoint() {
            return fPoint;
        }

        public Color getColor() {
            return fColor;
        }
    }
}
