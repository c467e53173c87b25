package com.dorratra.ui.widget;

import com.dorratra.ui.RadialMeasurements;

import java.awt.Graphics2D;

/**
 * Common root for traffic light sub drawing logic based on geometry.
 */
public abstract class ATrafficLampRenderer {
	/**
	 * Implementations draw one lamp each. insideBarIsRectangle and alertState are passed through
	 * unchanged by ATrafficLightWidget.
	 */
	public abstract void drawNormalLamp(Graphics2D graphics, RadialMeasurements lampMeasurements, boolean insideBarIsRectangle, IAlertState alertState);
	public abstract void drawCautionLamp(Graphics2D graphics, RadialMeasurements lampMeasurements, boolean insideBarIsRectangle, IAlertState alertState);
	public abstract void drawUnconnectedLamp(Graphics2D graphics, RadialMeasurements lampMeasurements, boolean insideBarIsRectangle, IAlertState alertState);
	public abstract void drawDangerLamp(Graphics2D graphics, RadialMeasurements lampMeasurements, boolean insideBarIsRectangle, IAlertState alertState);

	/**
	 * The hole lamp takes no alert state, matching the hole state having no alert.
	 */
	public abstract void drawHoleLamp(Graphics2D graphics, RadialMeasurements radialMeasurements);

	/**
	 * @return float thickness of the outer edges of the lamp's frame.
	 */
	public abstract float getLampFrameOuterEdgeThickness();
}
