package com.dorratra.ui.widget;

import com.dorratra.ui.KWilyUserInterfaceConstants;
import com.dorratra.ui.RadialMeasurements;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

/**
 * Traffic Light clients will use this class to display an error event.  The constructor takes an IAlertState interface
 * that keeps track of which light should be lit.
 *
 * If the state should change the image will appropriately change its drawing.
 *
 * If so inclined the client can make the light appear on its g2d context by invoking draw.
 */

public class TrafficLightWidget extends ATrafficLightWidget implements KWilyUserInterfaceConstants
{
  public TrafficLightWidget(int state)
  {
    super(state);
  }
    
  /**
   * @param alertState model to use for determining state of the alert controlled by this widget
   */
  public TrafficLightWidget(IAlertState alertState)
  {
    super(alertState);
  }

	public TrafficLightWidget()
	{
	}
  
  public Dimension getPreferredSize()
  {
     return new Dimension(kTrafficLightComponentPreferredWidth, kTrafficLightComponentPreferredHeight);
  }
  
  /**
   * Set the lamp status to horizontal or vertical.
   * @param horizontal new status
   */
  public void setHorizontal(boolean horizontal)
  {
    fHorizontal = horizontal;
  }
  
  /**
   * Draw into the first argument.  The Dimension is the B-box the object graphics is being rendered into, meant to allow for any resizing.
   */
  public synchronized void draw(Graphics g, Dimension d)
  {
    SwingAssertion.assertSwingSafe("must draw on the swing thread");
    Graphics2D g2D = (Graphics2D)g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
    // The array is indexed by kRedLamp, kYellowLamp and kGreenLamp. Only the lamp whose code
    // matches fState is drawn lit.
    RadialMeasurements[] lampMeasurementsList = getLampMeasurements(d);
    
    drawDangerLamp(g2D, lampMeasurementsList[kRedLamp], fState==kRed, getAlertState());
    drawCautionLamp(g2D, lampMeasurementsList[kYellowLamp], fState==kYellow, getAlertState());
    drawNormalLamp(g2D, lampMeasurementsList[kGreenLamp], fState==kGreen, getAlertState());
    
    
  }

  private RadialMeasurements[] getLampMeasurements(Dimension d)
  {
    RadialMeasurements[] lampMeasurements = new RadialMeasurements[3];
    
    int maxRadius;
    Point redLampCenter;
    Point yellowLampCenter;
    Point greenLampCenter;
    if(fHorizontal)
    {
      // Three lamps side by side need a width of six radii. The radius is limited by whichever
      // dimension runs out first. For example, 270x90 gives 90*3 > 270 as false, so the radius is
      // 90/2 = 45.
      maxRadius = d.height*3 > d.width ? d.width/6 : d.height/2;
      redLampCenter = new Point(maxRadius, maxRadius);
      yellowLampCenter = new Point(3*maxRadius, maxRadius);
      greenLampCenter = new Point(5*maxRadius, maxRadius);
    }
    else
    {
      // This is the same rule with the axes swapped for the vertical stack.
      maxRadius = d.width*3 > d.height ? d.height/6 : d.width/2;
      redLampCenter = new Point(maxRadius, maxRadius);
      yellowLampCenter = new Point(maxRadius, 3*maxRadius);
      greenLampCenter = new Point(maxRadius, 5*maxRadius);

    }
    // Shrinking each lamp by kIntraLampOffset leaves a gap between neighbours. For example, radius
    // 45 draws lamps of 41. Sizes under eight pixels give a zero or negative radius.
    int adjustedRadius = maxRadius - kIntraLampOffset;
    lampMeasurements[kRedLamp] = new RadialMeasurements(redLampCenter, adjustedRadius);
    lampMeasurements[kYellowLamp] = new RadialMeasurements(yellowLampCenter, adjustedRadius);
    lampMeasurements[kGreenLamp] = new RadialMeasurements(greenLampCenter, adjustedRadius);
    return lampMeasurements;
  }
  
  
  private static final int kIntraLampOffset = 4;
  private boolean fHorizontal = true;
  private static final int kRedLamp = 0;
  private static final int kYellowLamp = 1;
  private static final int kGreenLamp = 2;

	/**
	 * This returns the argument itself, so the caller's Dimension is the result. The light
	 * stretches to fill any rectangle.
	 */
	public Dimension getSize(Dimension rv)
	{
		return rv; //We scale to any rect
	} 
}
