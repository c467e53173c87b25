package com.dorratra.ui.widget;

import com.dorratra.ui.AxisLabel;
import com.dorratra.ui.KWilyUserInterfaceConstants;
import com.dorratra.ui.ThresholdValue;
import com.dorratra.util.Scale;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws a value as a row of equal-width bars, filled up to the current value, with a raised peak
 * bar and vertical threshold markers; fHorizontal false rotates the whole layout.
 */
public class EqualizerBarWidget extends AContinuousValueDisplayWidget implements
  KWilyUserInterfaceConstants
{
  // defaults
  public static final int kDefaultBarWidth = 6;

  public static final int kDefaultBarOutlineWidth = 2;

  public static final int kDefaultBarSeparation = 2;

  public static final int kDefaultEdgeOffset = 1;

  public static final int kDefaultPeakMemory = 1;

  public static final double kDefaultThresholdIndicatorToBarVerticalRatio = 1.75d;

  public static final double kDefaultThresholdOffsetVerticalRatio = 1.4d;
  
  private static final Color kDefaultEmptyBarOutlineColor = new Color(0xBB, 0xBB, 0xBB);
  private static final Color kDefaultWarningHighlightColor = new Color(0xFF, 0xCC, 0x66);
  private static final Color kDefaultDangerHighlightColor = new Color(0xFF, 0x33, 0x00);

  // configuration
  private int fBarWidth;

  private int fBarOutlineWidth;

  private int fBarSeparation;

  private double fThresholdIndicatorToBarVerticalRatio;

  private double fThresholdVerticalOffsetRatio;
  
  private int fTopEdgeOffset;

  private int fBottomEdgeOffset;

  private int fLeftEdgeOffset;

  private int fRightEdgeOffset;

  private boolean fHorizontal;

  private int fPeakMemory;

  // state
  private double[] fRecentValues;
  
  // colors
	private Color fBelowThresholdColor = kSharedUnderThresholdColor;
	// TODO: add accessors/constructors for these
  private Color fWarningThresholdColor = kSharedWarningThresholdColor;
  private Color fDangerThresholdColor = kSharedDangerThresholdColor;
  private Color fEmptyBarOutlineColor = kDefaultEmptyBarOutlineColor;
  private Color fWarningHighlightColor = kDefaultWarningHighlightColor;
  private Color fDangerHighlightColor = kDefaultDangerHighlightColor;
  private Color fHoleValueThresholdIndicatorColor = kDefaultEmptyBarOutlineColor;
  
  // partition stuff
  private double fPartitionValueOne;
  private double fPartitionValueTwo;

  // this should probably go somewhere more global
  private static final int kPreferredWidth = 150;

  private static final int kPreferredHeight = 18;

  EqualizerBarWidget(double holeValue)
  {
    super(holeValue);
    initFields();
  }

  // constructors
  public EqualizerBarWidget(int holeValue, Scale scale)
  {
    super(holeValue, scale);
    initFields();
  }

  public EqualizerBarWidget(double holeValue, Scale scale, ThresholdValue threshold)
  {
    super(holeValue, scale, threshold);
    initFields();
  }

  // initializer for all the members that aren't initialized at declaration
  private void initFields()
  {
    // configuration
    fBarWidth = kDefaultBarWidth;
    fBarOutlineWidth = kDefaultBarOutlineWidth;
    fBarSeparation = kDefaultBarSeparation;
    fThresholdIndicatorToBarVerticalRatio = kDefaultThresholdIndicatorToBarVerticalRatio;
    fThresholdVerticalOffsetRatio = kDefaultThresholdOffsetVerticalRatio;
    fTopEdgeOffset = kDefaultEdgeOffset;
    fBottomEdgeOffset = kDefaultEdgeOffset;
    fLeftEdgeOffset = kDefaultEdgeOffset;
    fRightEdgeOffset = kDefaultEdgeOffset;
    fHorizontal = true;
    fPeakMemory = kDefaultPeakMemory;

    // state
    fRecentValues = new double[fPeakMemory];
    
    // partition stuff
    if (fThreshold != null) {
    	// Orders the partitions so fPartitionValueOne is always the lower-severity boundary for a
    	// greater-than threshold and the danger value otherwise.
    	if(fThreshold.isGreaterThanComparison()) {
      	fPartitionValueOne = fThreshold.getCautionValue();
      	fPartitionValueTwo = fThreshold.getDangerValue();		
    	} else {
      	fPartitionValueTwo = fThreshold.getCautionValue();
      	fPartitionValueOne = fThreshold.getDangerValue();		
      	// These two assignments run in order, so both fields end up holding the danger color.
      	fBelowThresholdColor = fDangerThresholdColor;
      	fDangerThresholdColor = fBelowThresholdColor;
    	}
    }
  }

  /**
   * Records the value being replaced, not the new one, so the peak lags one update behind; the
   * shift drops the oldest entry.
   */
  public void setCurrentValue(double value)
  {
    // shift value array
    System.arraycopy(fRecentValues, 1, fRecentValues, 0, fPeakMemory - 1);
    fRecentValues[fPeakMemory - 1] = fCurrentValue;
    super.setCurrentValue(value);
  }

  public void setBarWidth(int barWidth)
  {
    fBarWidth = barWidth;
  }

  public void setBarSeparation(int barSeparation)
  {
    fBarSeparation = barSeparation;
  }

  public void setEdgeOffset(int top, int left, int bottom, int right)
  {
    fTopEdgeOffset = top;
    fBottomEdgeOffset = bottom;
    fLeftEdgeOffset = left;
    fRightEdgeOffset = right;
  }

  public void setHorizontal(boolean horizontal)
  {
    fHorizontal = horizontal;
  }

  /**
   * Starts from the scale minimum, so values below the scale never become the peak.
   */
  public double getRecentPeakValue()
  {
    double peakValue = fScale.getMin();
    for(int i=0;i<fRecentValues.length;i++)
    {
      if(fRecentValues[i] > peakValue) peakValue = fRecentValues[i];
    }
    return peakValue;
  }

  public Dimension getPreferredSize()
  {
    return new Dimension(kPreferredWidth, kPreferredHeight);
  }

  public void draw(Graphics g, Dimension d)
  {
    SwingAssertion.assertSwingSafe("must draw from swing thread");
    Graphics2D g2D = (Graphics2D) g;
    g2D.setStroke(new BasicStroke(fBarOutlineWidth));

    if (!fHorizontal)
    {
      // Layout is computed as if horizontal; swapping width and height here lets drawRect rotate
      // it back.
      d = new Dimension(d.height, d.width);
    }

    // Works on copies so threshold and scale changes during the paint do not mix old and new
    // values.
    ThresholdValue thresholdValue = hasThreshold()?(ThresholdValue)getThresholdValue().clone():null;
    Scale scale = (Scale) getScale().clone();
    double currentValue = getCurrentValue();

    // draw empty ranges
    if(currentValueIsHoleValue())
    {
      drawEmptyRanges(g2D, d);
    }
    // draw some filled ranges
    else
    {
      // get range styles
      RangeStyles rangeStyles = getRangeStyles(thresholdValue, currentValue);

      // draw ranges
      drawRanges(g2D, d, rangeStyles, scale);
    }

    // draw the threshold indicators
    drawThresholdIndicatorsIfNecessary(g2D, d, thresholdValue, scale);

    // Axis labels are drawn last so they sit above the threshold indicators; empty widgets get
    // none.
    if(!currentValueIsHoleValue())
    {
      // draw the axis labels last so they show up on top of the threshold indicators
      drawAxisLabels(g2D, d);
    }
  }

  private void drawAxisLabels(Graphics2D g2D, Dimension d)
  {
  	// TODO: give the color and font some kind of accessor
    AxisLabel axisLabel = new AxisLabel(fScale, fLeftEdgeOffset, fRightEdgeOffset, fTopEdgeOffset);
    axisLabel.setFont(kDefaultLabelFont);
    axisLabel.setColor(kDefaultLabelColor);
    if(fThreshold != null)
    {
      axisLabel.addInterestPoint(fThreshold.getDangerValue());
      if(fThreshold.hasCaution())
      {
      	axisLabel.addInterestPoint(fThreshold.getCautionValue());
      }
    }
    axisLabel.draw(g2D, d);
  }

  private void drawRanges(Graphics2D g2D, Dimension d, RangeStyles rangeStyles, Scale scale)
  {
    // Counts how many bar-plus-gap steps fit after the first bar. Example: width 150, offsets 1
    // and 1, bar 6, gap 2 gives (150-2-6)/8+1 = 18 bars.
    int numBars = (d.width - fLeftEdgeOffset - fRightEdgeOffset - fBarWidth) / (fBarWidth + fBarSeparation) + 1;
    // Maps the recent peak to a 1-based bar index; a peak at the minimum gives 0, which matches no
    // bar.
    int oldBar = (int)(((getRecentPeakValue() - fScale.getMin()) / fScale.getBreadth()) * numBars);

    // loop through bars
    Style barStyle;
    double currentValue;
    for(int i=1;i<=numBars;i++)
    {
      // Value at the right edge of bar i. Example: 18 bars over a 148-pixel track, i=1 on scale
      // 0..100 gives 8/148*100, about 5.4.
      currentValue = i * (double)(fBarWidth + fBarSeparation)/(d.width-fLeftEdgeOffset-fRightEdgeOffset)*(scale.getMax()-scale.getMin())+scale.getMin();
      // check to see if this is the peak bar
      if(i == oldBar)
      {
        // The peak bar uses the raw style so it shows even when above the current value.
        barStyle = rangeStyles.getRawStyleForValue(currentValue);
      }
      // if it's not, just draw it empty or filled
      else
      {
        barStyle = rangeStyles.getMaskedStyleForValue(currentValue);
      }
      // paint the bar
      paintBar(g2D, d, barStyle.getColor(), i, barStyle.isFilled());
    }
  }

  private void drawEmptyRanges(Graphics2D g2D, Dimension d)
  {
    int numBars = (d.width - fLeftEdgeOffset - fRightEdgeOffset - fBarWidth) / (fBarWidth + fBarSeparation) + 1;

    // loop through bars
    for(int i=1;i<=numBars;i++)
    {
      // draw every bar empty
      paintBar(g2D, d, null, i, false);
    }
  }

  private void drawThresholdIndicatorsIfNecessary(Graphics2D g2D, Dimension d, ThresholdValue thresholdValue, Scale scale)
  {
    // draw each threshold indicator if it exists and is within the bounds of our scale
    boolean drawWarningIndicator = (thresholdValue != null && thresholdValue.hasCaution() && thresholdValue.getCautionValue() < scale.getMax() && thresholdValue.getCautionValue() > scale.getMin());
    // Markers exactly at the scale ends are skipped, since both comparisons are strict.
    boolean drawDangerIndicator = (thresholdValue != null && thresholdValue.getDangerValue() < scale.getMax() && thresholdValue.getDangerValue() > scale.getMin());
    int indicatorHeight = d.height - fTopEdgeOffset - fBottomEdgeOffset;

    // draw warning indicator
    if(drawWarningIndicator)
    {
    	// first, shift it to the left based on where we are along the scale
    	int warningIndicatorHorizontalOffset = (int)((thresholdValue.getCautionValue() - scale.getMin()) / (scale.getMax() - scale.getMin()) * (d.width - fLeftEdgeOffset - fRightEdgeOffset));
    	// second, if it's not lined up with one of the bars, shift it to try to line up
    	int warningIndicatorHorizontalAdjustment = warningIndicatorHorizontalOffset % (fBarWidth + fBarSeparation);
    	// Snaps the marker left to a bar boundary, then subtracts the left offset.
    	warningIndicatorHorizontalOffset = warningIndicatorHorizontalOffset - warningIndicatorHorizontalAdjustment - fLeftEdgeOffset;
      if(currentValueIsHoleValue())
      {
        g2D.setColor(fHoleValueThresholdIndicatorColor);
      }
      else
      {
        g2D.setColor(fWarningHighlightColor);
      }
      // Top cap and left edge use the highlight color; right edge and bottom cap, below, use the
      // threshold color.
      drawLine(g2D, d, warningIndicatorHorizontalOffset, fTopEdgeOffset, warningIndicatorHorizontalOffset + fBarOutlineWidth, fTopEdgeOffset);
      drawLine(g2D, d, warningIndicatorHorizontalOffset, fTopEdgeOffset, warningIndicatorHorizontalOffset, indicatorHeight);
      if(currentValueIsHoleValue())
      {
        g2D.setColor(fHoleValueThresholdIndicatorColor);
      }
      else
      {
        g2D.setColor(fWarningThresholdColor);
      }
      drawLine(g2D, d, warningIndicatorHorizontalOffset + fBarOutlineWidth, fTopEdgeOffset, warningIndicatorHorizontalOffset + fBarOutlineWidth, indicatorHeight);
      drawLine(g2D, d, warningIndicatorHorizontalOffset, indicatorHeight, warningIndicatorHorizontalOffset + fBarOutlineWidth, indicatorHeight);
    }

    // draw danger indicator
    if(drawDangerIndicator)
    {
    	// first, shift it to the left based on where we are along the scale
    	int dangerIndicatorHorizontalOffset = (int)((thresholdValue.getDangerValue() - scale.getMin()) / (scale.getMax() - scale.getMin()) * (d.width - fLeftEdgeOffset - fRightEdgeOffset));
    	// second, shift it to the left bit to try to line up it's left edge with one of the bars
    	int dangerIndicatorHorizontalAdjustment = dangerIndicatorHorizontalOffset % (fBarWidth + fBarSeparation);
    	// Same snapping as the warning marker.
    	dangerIndicatorHorizontalOffset = dangerIndicatorHorizontalOffset - dangerIndicatorHorizontalAdjustment - fLeftEdgeOffset;
      if(currentValueIsHoleValue())
      {
        g2D.setColor(fHoleValueThresholdIndicatorColor);
      }
      else
      {
        g2D.setColor(fDangerHighlightColor);
      }
      drawLine(g2D, d, dangerIndicatorHorizontalOffset, fTopEdgeOffset, dangerIndicatorHorizontalOffset + fBarOutlineWidth, fTopEdgeOffset);
      drawLine(g2D, d, dangerIndicatorHorizontalOffset, fTopEdgeOffset, dangerIndicatorHorizontalOffset, indicatorHeight);
      if(currentValueIsHoleValue())
      {
        g2D.setColor(fHoleValueThresholdIndicatorColor);
      }
      else
      {
        g2D.setColor(fDangerThresholdColor);
      }
      drawLine(g2D, d, dangerIndicatorHorizontalOffset + fBarOutlineWidth, fTopEdgeOffset, dangerIndicatorHorizontalOffset + fBarOutlineWidth, indicatorHeight);
      drawLine(g2D, d, dangerIndicatorHorizontalOffset, indicatorHeight, dangerIndicatorHorizontalOffset + fBarOutlineWidth, indicatorHeight);
    }
  }

  private void paintBar(Graphics2D g2D, Dimension d, Color fillColor, int whichBar, boolean filled)
  {
    // calculate values for the horizontal equalizer bar
    // we're going to fix the bar height based on the vertical "ruler", then move the
    // bar down so that the space above it and the space below it keep the
    // threshold vertical offset ratio
    int barHorizontalOffset = fLeftEdgeOffset + (fBarWidth + fBarSeparation) * (whichBar - 1);
    // Bar height is the usable height divided by the indicator ratio, so the threshold markers
    // stand taller than the bars.
    int barHeight = (int)((d.height - fTopEdgeOffset - fBottomEdgeOffset) / fThresholdIndicatorToBarVerticalRatio);
    // Splits the leftover height so the space above is fThresholdVerticalOffsetRatio times the
    // space below. Example: height 18, bar 9 gives 9/2.4*1.4 = 5.
    int barVerticalOffset = (int)(((d.height - barHeight) / (1 + fThresholdVerticalOffsetRatio)) * fThresholdVerticalOffsetRatio);

    drawRect(g2D, d, fillColor, barHorizontalOffset, barVerticalOffset, fBarWidth, barHeight, filled);
  }

  private void drawLine(Graphics2D g2D, Dimension d, int x1, int y1, int x2, int y2)
  {
    if(fHorizontal)
    {
      g2D.drawLine(x1, y1, x2, y2);
    }
    else
    {
      // vertical: swap the axes and mirror x, as drawRect does
      g2D.drawLine(y1, d.width - x1, y2, d.width - x2);
    }
  }

  private void drawRect(Graphics2D g2D, Dimension d, Color fillColor, int x, int y, int width, int height, boolean filled)
  {
    if(fHorizontal)
    {
      if(filled)
      {
        g2D.setColor(fillColor);
        g2D.fillRect(x, y, width, height);
      }
      else
      {
        g2D.setColor(fEmptyBarOutlineColor);
        // Insets the outline by the stroke width less one so a thick stroke stays within the bar's
        // box.
        int fudgeFactor = fBarOutlineWidth - 1;
        g2D.drawRect(x + fudgeFactor, y + fudgeFactor, width - fudgeFactor - 1, height - fudgeFactor - 1);
      }
    }
    else
    {
      // vertical: swap the axes and draw from the bottom up
      if(filled)
      {
        g2D.setColor(fillColor);
        // Swaps axes and mirrors x so bar 1 sits at the bottom of the rotated widget.
        g2D.fillRect(y, d.width - x - width, height, width);
      }
      else
      {
        g2D.setColor(fEmptyBarOutlineColor);
        int fudgeFactor = fBarOutlineWidth - 1;
        g2D.drawRect(y + fudgeFactor, d.width - x - width + fudgeFactor, height - fudgeFactor - 1, width - fudgeFactor - 1);
      }
    }
  }
}
