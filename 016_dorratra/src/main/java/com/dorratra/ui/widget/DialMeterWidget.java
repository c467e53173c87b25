package com.dorratra.ui.widget;

import com.dorratra.ui.ArcHandler;
import com.dorratra.ui.ThresholdValue;
import com.dorratra.util.Range;
import com.dorratra.util.Scale;
import com.dorratra.wilyassert.Assertion;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import javax.swing.SwingUtilities;

public class DialMeterWidget extends AContinuousValueDisplayWidget {

  // The strings and dimmensions of the value labels (maximum, minimum,
  // warning threshold, danger threshold, current value)
  private       String    fMaxValueString;
  private       String    fMinValueString;
  private       String    fCurrentValueString;
  private       String    fCautionValueString;
  private       String    fDangerValueString;

  private       Dimension fMaxValueDimension;
  private       Dimension fMinValueDimension;
  private       Dimension fCurrentValueDimension;
  private       Dimension fCautionValueDimension;
  private       Dimension fDangerValueDimension;

  // preferred dimensions
  private static final int kPreferredWidth               = 150;
  private static final int kPreferredHeight              = 150;

  // slice radiuses
  private static final int kInnerDialFaceRadius          = 16;
  private static final int kDialFaceEdgeWidth            = 2;

  // tick dimensions
  private static final int kTickCount                    = 9;
  private static final int kTickAngleOffset              = 10;
  private static final int kTickOffset                   = 5;
  private static final int kTickLength                   = 5;

  // label offset
  private static final int kLabelOffset                 = 2;

  // threshold indicator dimensions
  private static final int kThresholdIndicatorTickOffset = 1;
  private static final int kThresholdIndicatorTickLength = 13;

  // needle dimensions
  private static final int kNeedleOvershoot              = 10;

  // default colors
  private static final Color kDialNeutralColor              = kSharedNeutralColor;
  private static final Color kDialWarningThresholdColor     = kSharedWarningThresholdColor;
  private static final Color kDialDangerThresholdColor      = kSharedDangerThresholdColor;
  private static final Color kFaceFillColor                 = new Color(231, 238, 247);
  private static final Color kFaceOutlineColor              = new Color(51, 51, 102);
  private static final Color kTickColor                     = kDialNeutralColor;
  private static final Color kNeedleColor                   = kFaceOutlineColor;
  private static final Color kNeedleHighlightColor          = kDialNeutralColor;
  private static final Color kIndicatorStrikeThroughColor   = Color.white;

  private static final Font  kCurrentValueLabelFont         = new Font("Dialog", Font.BOLD, 12);

  public DialMeterWidget(double holeValue, ThresholdValue threshold) {
    super(holeValue, new Scale(), threshold);
  }

  public DialMeterWidget(double holeValue, Scale scale, ThresholdValue threshold) {
    super(holeValue, scale, threshold);
  }

  public Dimension getPreferredSize() {
    return new Dimension(kPreferredWidth, kPreferredHeight);
  }

  /**
   * Synchronized, and must run on the Swing thread, because it rewrites the label fields that the
   * later drawing steps read.
   */
  public synchronized void draw(Graphics g, Dimension d) {
    SwingAssertion.assertSwingSafe("must draw on the swing thread");

    // do some initial setup of the graphics context
    Graphics2D g2D = (Graphics2D) g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // we will calculate a pixel inset for each edge of the panel edge
    // we have to somehow balance all of the margins because things like
    // the needle and the scale labels can exceed the
    // rectangular "packing" panel around our widget

    // first start by getting the label insets for the values we
    // need to draw, but while we're at it, set up all of the string
    // we'll need to use
    Insets labelInsets = getLabelInsets(g2D);

    // now add up some extra padding for the needle and the threshold indicators
    int tickMaxInset = Math.max(kNeedleOvershoot, (kThresholdIndicatorTickOffset + kThresholdIndicatorTickLength));
    int rightInset  = tickMaxInset + labelInsets.right;
    int leftInset   = tickMaxInset + labelInsets.left;
    int topInset    = tickMaxInset + labelInsets.top;
    int bottomInet  = labelInsets.bottom;

    Insets insets = new Insets(topInset, leftInset, bottomInet, rightInset);

    // to determine the radius of the dial, we will do some math to determine how
    // big we need to be based on the panel size (minus the insets) and whether
    // or not the "theta" corners of the semicircle fit or if we're limited by
    // the horizontal width of the panel

    int dialFaceRadius  = Math.min((d.width - insets.left - insets.right) / 2,
                                   d.height - insets.top - insets.bottom);
    // ensure it stays larger than the inner radius of the dial face
    dialFaceRadius      = Math.max(kInnerDialFaceRadius + 1, dialFaceRadius);

    // define the center of our dial: we center horizontally on
    // the left inset edge and spread to right edge minus right insett
    // with vertical location base on top inset added to radius
    Point dialFaceCenter    = new Point(
        (d.width - insets.left - insets.right) / 2 + insets.left,
        insets.top + dialFaceRadius);

    // draw the dial face, then the value fill, then the dial face edge on top,
    // then the tick marks, then the threshold indicators, then
    // the needle, and finally the labels

    // face
    drawDialFace(g2D, dialFaceCenter, dialFaceRadius);

    // value fill (if any)
    drawValueFill(g2D, dialFaceCenter, dialFaceRadius);

    // edge
    drawDialFaceEdge(g2D, dialFaceCenter, dialFaceRadius);

    // tick marks
    drawTicks(g2D, dialFaceCenter, dialFaceRadius);

    // threshold indicators (if any)
    drawThresholdIndicators(g2D, dialFaceCenter, dialFaceRadius);

    // needle
    drawNeedle(g2D, dialFaceCenter, dialFaceRadius);

    // labels
    drawLabels(g2D, dialFaceCenter, dialFaceRadius);
  }

  /**
   * Test the label strings against the font metrics to determine how much padding
   * the labels need around the dial (the needles and markers are accounted for by the caller)
   */
  private Insets getLabelInsets(Graphics2D g2D) {
    SwingAssertion.assertSwingSafe("must get label insets on swing thread");
    int topInset    = 0;
    int leftInset   = 0;
    int bottomInset = 0;
    int rightInset  = 0;

    g2D.setFont(kDefaultLabelFont);
    // maximum value will need padding on the right edge to cover some
    // of the needle and to contain the entire string
    fMaxValueString = Scale.getNicelyFormattedString(fScale.getMax());
    LineMetrics maxValueLineMetrics =
        g2D.getFontMetrics().getLineMetrics(fMaxValueString, g2D);
    fMaxValueDimension = new Dimension(
        SwingUtilities.computeStringWidth(g2D.getFontMetrics(), fMaxValueString),
        (int) maxValueLineMetrics.getHeight());

    // minimum value will need padding on the left edge under the needle
    // cap and to contain the entire string
    fMinValueString = Scale.getNicelyFormattedString(fScale.getMin());
    LineMetrics minValueLineMetrics =
        g2D.getFontMetrics().getLineMetrics(fMinValueString, g2D);
    fMinValueDimension = new Dimension(
        SwingUtilities.computeStringWidth(g2D.getFontMetrics(), fMinValueString),
        (int) minValueLineMetrics.getHeight());

    // the threshold values will need padding on the left edge (they may need more
    // based off of their location when drawn against the ticks)
    if (fThreshold != null && fThreshold.hasCaution()) {
      fCautionValueString = Scale.getNicelyFormattedString(
          fThreshold.getCautionValue());
      LineMetrics cautionValueLineMetrics =
          g2D.getFontMetrics().getLineMetrics(fCautionValueString, g2D);
      fCautionValueDimension = new Dimension(
          SwingUtilities.computeStringWidth(g2D.getFontMetrics(), fCautionValueString),
          (int) cautionValueLineMetrics.getHeight());
    }
    else {
      fCautionValueDimension = new Dimension(0, 0);
    }
    if (fThreshold != null) {
      fDangerValueString = Scale.getNicelyFormattedString(
          fThreshold.getDangerValue());
      LineMetrics dangerValueLineMetrics =
          g2D.getFontMetrics().getLineMetrics(fDangerValueString, g2D);
      fDangerValueDimension = new Dimension(
          SwingUtilities.computeStringWidth(g2D.getFontMetrics(), fDangerValueString),
          (int) dangerValueLineMetrics.getHeight());
    }
    else {
      fDangerValueDimension = new Dimension(0, 0);
    }

    // switch to the bold font for the current value
    g2D.setFont(kCurrentValueLabelFont);

    // current value will need padding only on the bottom edge (just below the center line)
    fCurrentValueString = Scale.getNicelyFormattedString(fCurrentValue);
    LineMetrics currentValueLineMetrics =
        g2D.getFontMetrics().getLineMetrics(fCurrentValueString, g2D);
    fCurrentValueDimension = new Dimension(
        SwingUtilities.computeStringWidth(g2D.getFontMetrics(), fCurrentValueString),
        (int) currentValueLineMetrics.getHeight());

    // we'll set the top inset to be the height of the taller threshold label
    topInset = Math.max(fCautionValueDimension.height, fDangerValueDimension.height);
    topInset+=kLabelOffset;

    // we'll set the left inset to be the max string size for any value measure on the left edge
    leftInset = Math.max(fCautionValueDimension.width,
                         fDangerValueDimension.width);
    leftInset+=kLabelOffset;

    // set the bottom inset to the maximum  of the three measured here
    bottomInset = Math.max(fMaxValueDimension.height, fMinValueDimension.height);
    bottomInset = Math.max(bottomInset, fCurrentValueDimension.height);
    bottomInset+=kLabelOffset;

    // set the right inset to match the left edge
    rightInset = leftInset;

    return new Insets(topInset, leftInset, bottomInset, rightInset);
  }

  /**
   * draws the labels for the dial: minimum, maximum, two threshold values and the current value
   */
  private void drawLabels(Graphics2D g2D, Point dialFaceCenter, int dialFaceRadius) {
    SwingAssertion.assertSwingSafe("must draw labels from swing thread");
    g2D.setFont(kDefaultLabelFont);
    g2D.setColor(kDefaultLabelColor);
    // Minimum label, starts at the left-most point of the dial
    int minLabelYLocation = dialFaceCenter.y + (kLabelOffset + fMinValueDimension.height);
    int minLabelXLocation = dialFaceCenter.x - dialFaceRadius - kLabelOffset;
    g2D.drawString(fMinValueString, minLabelXLocation, minLabelYLocation);

    // Maximum label, starts at right-most point of dial
    int maxLabelYLocation = minLabelYLocation;
    int maxLabelXLocation =
        dialFaceCenter.x
        + dialFaceRadius
        + kLabelOffset
        - fMaxValueDimension.width;
    g2D.drawString(fMaxValueString, maxLabelXLocation, maxLabelYLocation);

    // Calculate the circle that the labels will live on, do some arc handling
    // to figure out exactly where we put them
    if (fThreshold != null) {
      int thresholdLabelRadius = dialFaceRadius
                                 + kThresholdIndicatorTickOffset
                                 + kThresholdIndicatorTickLength
                                 + kLabelOffset;
      Rectangle boundingRectangle = new Rectangle(dialFaceCenter.x - thresholdLabelRadius,
                                                  dialFaceCenter.y - thresholdLabelRadius,
                                                  2 * thresholdLabelRadius,
                                                  2 * thresholdLabelRadius);
      ArcHandler thresholdLabelHander = new ArcHandler(boundingRectangle);
      int warningValueLabelAngle = 0;
      Point warningLabelLocation = null;
      // Caution threshold label
      if (fThreshold.hasCaution() && fScale.withinBounds(fThreshold.getCautionValue())) {
        warningValueLabelAngle = calculateAngle(fThreshold.getCautionValue(), fScale);
        warningLabelLocation = thresholdLabelHander.getPointAt(warningValueLabelAngle, 1.0);
        // Past 90 degrees the label is on the left half of the dial, so it is moved left by its
        // own width to keep the text outside the dial instead of over the face.
        if (warningValueLabelAngle > 90) {
          warningLabelLocation =
              new Point(warningLabelLocation.x - fCautionValueDimension.width, warningLabelLocation.y);
        }
      }

      // Danger threshold label
      int dangerValueLabelAngle = 0;
      Point dangerLabelLocation = null;
      if (fScale.withinBounds(fThreshold.getDangerValue())) {
        dangerValueLabelAngle = calculateAngle(fThreshold.getDangerValue(), fScale);
        dangerLabelLocation = thresholdLabelHander.getPointAt(dangerValueLabelAngle, 1.0);
        if (dangerValueLabelAngle > 90) {
          dangerLabelLocation =
              new Point(dangerLabelLocation.x - fDangerValueDimension.width, dangerLabelLocation.y);
        }
      }
      // If our label locations intersect, try to move them to the side somewhat
      if ((warningLabelLocation != null && dangerLabelLocation != null)) {
        Rectangle warningRect = new Rectangle(warningLabelLocation, fCautionValueDimension);
        Rectangle dangerRect = new Rectangle(dangerLabelLocation, fDangerValueDimension);
        Rectangle intersection = warningRect.intersection(dangerRect);
        // Pushes the caution label one degree one way and the danger label one degree the other
        // until their boxes stop overlapping. Each pass recomputes both points, including the
        // shift that makes labels past 90 degrees end at their anchor instead of starting there.
        while (!intersection.isEmpty()) {
          int angleOffset = 1;
          warningValueLabelAngle += angleOffset;
          dangerValueLabelAngle -= angleOffset;
          warningLabelLocation = thresholdLabelHander.getPointAt(warningValueLabelAngle, 1.0);
          if (warningValueLabelAngle > 90) {
            warningLabelLocation =
                new Point(warningLabelLocation.x - fCautionValueDimension.width, warningLabelLocation.y);
          }
          dangerLabelLocation = thresholdLabelHander.getPointAt(dangerValueLabelAngle, 1.0);
          if (dangerValueLabelAngle > 90) {
            dangerLabelLocation =
                new Point(dangerLabelLocation.x - fDangerValueDimension.width, dangerLabelLocation.y);
          }
          warningRect = new Rectangle(warningLabelLocation, fCautionValueDimension);
          dangerRect = new Rectangle(dangerLabelLocation, fDangerValueDimension);
          intersection = warningRect.intersection(dangerRect);
        }
      }

      // actually draw them
      if (fThreshold.hasCaution() && fScale.withinBounds(fThreshold.getCautionValue())) {
        g2D.drawString(fCautionValueString, warningLabelLocation.x, warningLabelLocation.y);
      }
      if (fScale.withinBounds(fThreshold.getDangerValue())) {
        g2D.drawString(fDangerValueString, dangerLabelLocation.x, dangerLabelLocation.y);
      }

    }


    // Set bold font for current value
    g2D.setFont(kCurrentValueLabelFont);

    // Current value, marks the center of the dial
    int currentLabelYLocation = dialFaceCenter.y + (kLabelOffset + fCurrentValueDimension.height);
    // The current value is centred under the dial center and left out when the value is the hole
    // value, matching the hidden needle and fill.
    int currentLabelXLocation = dialFaceCenter.x - fCurrentValueDimension.width / 2;
    if (!currentValueIsHoleValue()) {
      g2D.drawString(fCurrentValueString, currentLabelXLocation, currentLabelYLocation);
    }
  }

  /**
   * draws the dial face (no value range fill yet)
   */
  private void drawDialFace(Graphics2D g2D, Point dialFaceCenter, int dialFaceRadius) {
    drawSlice(g2D,
              dialFaceCenter,
              0,
              180,
              kInnerDialFaceRadius,
              dialFaceRadius,
              kFaceFillColor,
              null,
              0);
  }

  /**
   * after the range fill, we need to overlay the dial face edge
   */
  private void drawDialFaceEdge(Graphics2D g2D, Point dialFaceCenter, int dialFaceRadius) {
    drawSlice(g2D, dialFaceCenter, 0, 180, kInnerDialFaceRadius,  dialFaceRadius, null, kFaceOutlineColor, kDialFaceEdgeWidth);
  }

  /**
   * draws the fill/value range
   */
  private void drawValueFill(Graphics2D g2D, Point dialFaceCenter, int dialFaceRadius) {
    if (!currentValueIsHoleValue()) {
      RangeStyles rangeStyles    = getRangeStyles(getThresholdValue(), getCurrentValue());
      Range        currentValueRange = rangeStyles.getCurrentValueRange();
      Style        style             = rangeStyles.getCurrentValueStyle();
      drawFillForRange(g2D, dialFaceCenter, dialFaceRadius, currentValueRange, style.getColor());
    }
  }

  /**
   * helper method that draws a "pie" slice for the specified range
   */
  private void drawFillForRange(Graphics2D g2D,
                                Point dialFaceCenter,
                                int dialFaceRadius,
                                Range range,
                                Color color) {

    // we need to draw the slice that covers the rnage lower bound up to the high bound

    // determine where we start (to the right)
    int lowerValueAngle = calculateAngle(range.getLowerBound(), fScale);
    // determine where we end
    int higherValueAngle = calculateAngle(range.getUpperBound(), fScale);

    // draw it on the edge of the dial
    drawSlice(g2D,
              dialFaceCenter,
              higherValueAngle,
              lowerValueAngle,
              kInnerDialFaceRadius,
              dialFaceRadius,
              color,
              null,
              0);
  }

  private void drawTicks(Graphics2D g2D, Point dialFaceCenter, int dialFaceRadius) {

    // we have 9 ticks to draw (four on each side plus one apex tick)

    // so we start 10 degrees in, with the innermost tick being offeset
    // from the edge of the dial

    // tick angle increments are 20 degrees
    int tickAngleIncrement = (180 - (2 * kTickAngleOffset)) / (kTickCount - 1);

    // inner tick radius is simply the kTickOffset from the
    //  the edge of the dial
    int innerTickRadius = dialFaceRadius + kTickOffset;
    // ticks are simple lines, kTickLength pixels long
    int outerTickRadius = innerTickRadius + kTickLength;

    for (int i = 0; i < kTickCount; i++) {
      // determine the angle for this tick
      int tickAngle = kTickAngleOffset + (i * tickAngleIncrement);

      drawSlice(g2D,
                dialFaceCenter,
                tickAngle,
                tickAngle,
                innerTickRadius,
                outerTickRadius,
                null,
                kTickColor,
                kDialFaceEdgeWidth);
    }
  }

  private void drawNeedle(Graphics2D g2D, Point dialFaceCenter, int dialFaceRadius) {
    // if the current value is the hole value, we don't draw the needle
    if (!currentValueIsHoleValue()) {
      // needle extends kNeedleOvershoot pixels past the dial radius
      int needleRadius = dialFaceRadius + kNeedleOvershoot;

      // get the angle for the current value
      int needleAngle = calculateAngle(fCurrentValue, fScale);

      // The highlight is drawn one pixel left of the needle's center, so the thin line sits along
      // the 3-pixel needle instead of covering its middle.
      Point highlightCenter = new Point(dialFaceCenter.x - 1, dialFaceCenter.y);
      // draw the needle fill
      drawSlice(g2D,
                dialFaceCenter,
                needleAngle,
                needleAngle,
                0,
                needleRadius,
                null,
                kNeedleColor,
                3);
      // draw a thin highlight line on the needle to make it stand out
      drawSlice(g2D,
                highlightCenter,
                needleAngle,
                needleAngle,
                0,
                needleRadius,
                null,
                kNeedleHighlightColor,
                1);
    }
  }

  private void drawThresholdIndicators(Graphics2D g2D, Point dialFaceCenter,
      int dialFaceRadius) {
    // start by the value range values
    int innerThresholdIndicatorTickRadius = dialFaceRadius + kThresholdIndicatorTickOffset;
    int outerThresholdIndicatorTickRadius = innerThresholdIndicatorTickRadius + kThresholdIndicatorTickLength;

    // determine if we have to draw the indicators (if they live on the current scale)
    boolean drawCautionIndicator =
        fThreshold != null
        && fThreshold.hasCaution()
        && fScale.withinBounds(fThreshold.getCautionValue());
    boolean drawDangerIndicator =
        fThreshold != null
        && fScale.withinBounds(fThreshold.getDangerValue());

    if (drawCautionIndicator) {
      // first the warning threshold indicator:
      // we figure out which angle to put the tick mark on by a simple calculation
      // multipling the ratio of the warning threshold value => scale range to
      // the range of the dial meter
      int warningAngle = calculateAngle(fThreshold.getCautionValue(), fScale);
      // we draw a two pixel wide strike-through line across the dial face
      // at the threshold angle
      drawSlice(g2D,
                dialFaceCenter,
                warningAngle,
                warningAngle,
                kInnerDialFaceRadius + 2,
                dialFaceRadius - 2,
                null,
                kIndicatorStrikeThroughColor,
                2);
      drawSlice(g2D,
                dialFaceCenter,
                warningAngle,
                warningAngle,
                innerThresholdIndicatorTickRadius,
                outerThresholdIndicatorTickRadius,
                null,
                kDialWarningThresholdColor,
                kDialFaceEdgeWidth);
    }
    if (drawDangerIndicator) {
      // we do the same for the danger indicator
      int dangerAngle = calculateAngle(fThreshold.getDangerValue(), fScale);
      drawSlice(g2D,
                dialFaceCenter,
                dangerAngle,
                dangerAngle,
                kInnerDialFaceRadius + 2,
                dialFaceRadius - 2,
                null,
                kIndicatorStrikeThroughColor,
                2);
      drawSlice(g2D, dialFaceCenter,
                dangerAngle,
                dangerAngle,
                innerThresholdIndicatorTickRadius,
                outerThresholdIndicatorTickRadius,
                null,
                kDialDangerThresholdColor,
                kDialFaceEdgeWidth);
    }
  }


  /**
   * A "slice" is the part of a ring between two angles, bounded by the inner
   * and outer radius. When both angles are equal and an outline color is given,
   * it is drawn as a single radial line between the two radii.
   *
   * It is used for the dial face edge, range fill, needle and ticks
   */
  private void        drawSlice(Graphics2D g2D, Point center,
                                int startRadial, int endRadial,
                                int innerRadius, int outerRadius,
                                Color fillColor, Color lineColor,
                                int lineWidth) {

    // drawSlice requires innerRadius < outerRadius and startRadial <= endRadial; every caller
    // passes the larger angle second, or the same angle twice.
    Assertion.wilyAssert(
        innerRadius < outerRadius
        && startRadial <= endRadial);

    // The stroke width applies both to the radial line and to the area outline; a width of 0 still
    // gives the thinnest line the renderer can draw.
    g2D.setStroke(new BasicStroke(lineWidth));
    // Equal angles give an empty wedge, so with an outline color the slice is drawn as one radial
    // line from the inner to the outer radius instead. Equal angles with only a fill color fall to
    // the area branch and end up empty.
    if (startRadial == endRadial && lineColor != null) {
      // point on the inner radius
      Rectangle boundingRectangle = new Rectangle(center.x - innerRadius, center.y - innerRadius,
                              2 * innerRadius, 2 * innerRadius);
      ArcHandler arcHandler = new ArcHandler(boundingRectangle);
      Point p1 = arcHandler.getPointAt(startRadial, 1.0);
      // point on the outer radius
      boundingRectangle = new Rectangle(center.x - outerRadius, center.y - outerRadius,
              2 * outerRadius, 2 * outerRadius);
      arcHandler = new ArcHandler(boundingRectangle);
      Point p2 = arcHandler.getPointAt(startRadial, 1.0);
      g2D.setColor(lineColor);
      g2D.drawLine(p1.x, p1.y, p2.x, p2.y);

    }
    else {

      // build two circles and subtract the one from the other
      Ellipse2D outerCircle = new Ellipse2D.Float(center.x - outerRadius, center.y - outerRadius,
              2 * outerRadius, 2 * outerRadius);
      Ellipse2D innerCircle = new Ellipse2D.Float(center.x - innerRadius, center.y - innerRadius,
              2 * innerRadius, 2 * innerRadius);
      Area sliceArea = new Area(outerCircle);
      Area anotherArea = new Area(innerCircle);
      sliceArea.subtract(anotherArea);
      sliceArea.intersect(getFramingArea(center, startRadial, endRadial, outerRadius));
      // fill it
      if (fillColor != null) {
        g2D.setColor(fillColor);
        g2D.fill(sliceArea);
      }

      // finish it off with the line
      if (lineColor != null) {
        g2D.setColor(lineColor);
        g2D.draw(sliceArea);
      }

    }
  }

  /**
   * Shared utility method that calculates the angle on a dial given the specific scale
   * and a value
   */
  private static int calculateAngle(double value, Scale scale) {
    int angle;

    // Values at or below the minimum give 180 and values at or above the maximum give 0, so the
    // result always lies in 0..180 and a reading off the scale still pins the needle to an end
    // stop.
    if(value <= scale.getMin()) {
      angle = 180;
    }
    else if(value >= scale.getMax()) {
      angle = 0;
    }
    else {
      // Maps the scale linearly onto 180..0 degrees, so the minimum sits at the left (180) and the
      // maximum at the right (0). With min 0, max 200 and value 50: 180 - (int)(0.25 * 180) = 135.
      // The cast truncates, so angles step in whole degrees; values at or beyond either bound are
      // pinned to 0 or 180 by the branches above, which also keeps the division away from values
      // outside the scale.
      angle = 180 - (int)(((value-scale.getMin()) / (scale.getMax() - scale.getMin())) * 180);
    }
    return angle;
  }

  /**
   * Special area handling for slices that clips it properly to enable
   * the true shapes we want out of the arcs.
   */
  private Area getFramingArea(Point center, int startRadial, int endRadial, int radius) {
    Assertion.wilyAssert(startRadial <= endRadial);
    Rectangle boundingRectangle = new Rectangle(center.x - radius, center.y - radius,
                    2 * radius, 2 * radius);
    ArcHandler arcHandler = new ArcHandler(boundingRectangle);
    Point p1 = center;
    Point p2 = arcHandler.getPointAt(startRadial, 1.0);
    // p3 and p4 lift the two edge points straight up to the top of the bounding square, so the
    // polygon center-p2-p3-p4-p5 covers the whole wedge between the two radials, including the
    // curved outer part of the ring that a plain triangle would cut off.
    Point p3 = new Point(p2.x, center.y - radius);
    Point p5 = arcHandler.getPointAt(endRadial, 1.0);
    Point p4 = new Point(p5.x, center.y - radius);
    GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);
    polygon.moveTo(p1.x, p1.y);
    polygon.lineTo(p2.x, p2.y);
    polygon.lineTo(p3.x, p3.y);
    polygon.lineTo(p4.x, p4.y);
    polygon.lineTo(p5.x, p5.y);
    polygon.closePath();
    return new Area(polygon);
  }



}
