/*
 * Paints every lamp as a flat circle using fixed pixel sizes: a filled disc under a two-ring
 * frame. The public draw methods only pick the fill colour and ignore the alert state. drawLamp
 * then fills first and draws the frame second, so the rings overlay the disc edge. WilyUIUtilities
 * does the actual circle drawing.
 */
package com.dorratra.ui.widget;

import com.dorratra.ui.RadialMeasurements;
import com.dorratra.ui.WilyUIUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class SimpleTrafficLampRenderer extends ATrafficLampRenderer {

    /**
     * Stroke width of the outer frame ring, which is centred on the lamp radius.
     */
    private static final int kLampFrameOuterEdgeThickness = 3;
    /**
     * Gap subtracted between the outer ring radius and the inner ring radius.
     */
    private static final int kLampFrameIntraEdgeOffset = 2;
    private static final int kLampFrameInnerEdgeThickness = 2;

    public void drawNormalLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean light, IAlertState alertstate) {
        Color fillColor = (light ? ATrafficLightWidget.kGreenLampLitColor : ATrafficLightWidget.kLampUnlitColor);
        drawLamp(g2D, lampMeasurements, fillColor);
    }

    public void drawCautionLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean light, IAlertState alertstate) {
        Color fillColor = (light ? ATrafficLightWidget.kYellowLampLitColor : ATrafficLightWidget.kLampUnlitColor);
        drawLamp(g2D, lampMeasurements, fillColor);
    }

    public void drawUnconnectedLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean light, IAlertState alertState) {
        // Light is ignored; unconnected lamps are always light gray.
        Color fillColor = Color.lightGray;
        drawLamp(g2D, lampMeasurements, fillColor);
    }

    public void drawDangerLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean light, IAlertState alertstate) {
        Color fillColor = (light ? ATrafficLightWidget.kRedLampLitColor : ATrafficLightWidget.kLampUnlitColor);
        drawLamp(g2D, lampMeasurements, fillColor);
    }

    public void drawHoleLamp(Graphics2D g2D, RadialMeasurements lampMeasurements) {
        drawLamp(g2D, lampMeasurements, ATrafficLightWidget.kLampUnlitColor);
    }

    /**
     * Fill radius is r - 3 - 2 - 2 + 1 = r - 6; e.g. radius 40 fills to 34, while the inner ring,
     * stroked 2 wide at radius 35, covers 34 to 36, so the disc meets the ring with no gap.
     */
    private void drawLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, Color fillColor) {
        float frameInnerRadius = lampMeasurements.getRadius() - kLampFrameOuterEdgeThickness - kLampFrameIntraEdgeOffset - kLampFrameInnerEdgeThickness;
        if (fillColor != null)
            fillLamp(g2D, new RadialMeasurements(lampMeasurements.getCenter(), frameInnerRadius + 1), fillColor);
        drawLampFrame(g2D, lampMeasurements);
    }

    /**
     * Draws the outer ring at the full radius and the inner ring at radius - 5, and returns radius
     * - 7, which drawLamp does not use.
     */
    private float drawLampFrame(Graphics2D g2D, RadialMeasurements lampFrameMeasurements) {
        g2D.setColor(ATrafficLightWidget.kLampFrameEdgeColor);
        g2D.setStroke(new BasicStroke(kLampFrameOuterEdgeThickness));
        WilyUIUtilities.drawCircle(g2D, lampFrameMeasurements);
        float innerEdgeRadius = lampFrameMeasurements.getRadius() - kLampFrameOuterEdgeThickness - kLampFrameIntraEdgeOffset;
        g2D.setStroke(new BasicStroke(kLampFrameInnerEdgeThickness));
        WilyUIUtilities.drawCircle(g2D, new RadialMeasurements(lampFrameMeasurements.getCenter(), innerEdgeRadius));
        return innerEdgeRadius - kLampFrameInnerEdgeThickness;
    }

    private void fillLamp(Graphics2D g2D, RadialMeasurements lampFrameMeasurements, Color fillColor) {
        g2D.setColor(fillColor);
        WilyUIUtilities.fillCircle(g2D, lampFrameMeasurements);
    }

    /**
     * Reports the 3-unit outer ring width as a float.
     */
    public float getLampFrameOuterEdgeThickness() {
        return kLampFrameOuterEdgeThickness;
    }
}
