/*
 * Draws one lamp, sized to the largest circle that fits the given area, with a colour and shape
 * that follow the widget's state. draw must run on the Swing thread. It turns the area into a
 * centre and radius, then dispatches on fState to the inherited lamp drawing methods. Centring
 * within a non-square area is opt-in through setDrawCentered.
 */
package com.dorratra.ui.widget;

import com.dorratra.ui.KWilyUserInterfaceConstants;
import com.dorratra.ui.RadialMeasurements;
import com.dorratra.wilyassert.Assertion;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

public class SingleLightWidget extends ATrafficLightWidget implements KWilyUserInterfaceConstants {

    /**
     * When false, the lamp hugs the top-left corner of the area.
     */
    private boolean fDrawCentered = false;

    public SingleLightWidget() {
        super();
    }

    public SingleLightWidget(int state) {
        super(state);
    }

    public SingleLightWidget(IAlertState alertState) {
        super(alertState);
    }

    public void setDrawCentered(boolean drawCentered) {
        fDrawCentered = drawCentered;
    }

	public Dimension getPreferredSize() {
		return new Dimension(kSingleLightComponentPreferredWidth, kSingleLightComponentPreferredHeight);
	};
	
    public synchronized void draw(Graphics g, Dimension d) {
        SwingAssertion.assertSwingSafe("must draw on the swing thread");
        Graphics2D g2D = (Graphics2D) g;
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        RadialMeasurements lampMeasurements = getLampMeasurements(d);
        // Every coloured state is drawn lit; kUnconnected and kGray share the unconnected lamp.
        switch (fState) {
        case kRed:
            drawDangerLamp(g2D, lampMeasurements, true, getAlertState());
            break;
        case kYellow:
            drawCautionLamp(g2D, lampMeasurements, true, getAlertState());
            break;
        case kGreen:
            drawNormalLamp(g2D, lampMeasurements, true, getAlertState());
            break;
        case kHole:
            drawHoleLamp(g2D, lampMeasurements);
            break;
        case kUnconnected:
            drawUnconnectedLamp(g2D, lampMeasurements, true, getAlertState());
            break;
        case kGray:
            drawUnconnectedLamp(g2D, lampMeasurements, true, getAlertState());
            break;
        // Unknown states are reported through the assertion and then drawn as a red lamp.
        default: 
            Assertion.wilyAssert("unexpected lamp type!");
            drawDangerLamp(g2D, lampMeasurements, true, getAlertState());
        }
    }

    /**
     * Uses the shorter side as the diameter; e.g. a 100x60 area gives maxRadius 30 and centre (30,
     * 30), moved to (50, 30) when centred. The radius handed on is reduced by the outer frame
     * thickness so the frame stroke stays inside the area.
     */
    private RadialMeasurements getLampMeasurements(Dimension d) {
        int maxRadius = (d.height > d.width ? d.width : d.height) / 2;
        Point center = new Point(maxRadius, maxRadius);
        if (fDrawCentered) {
            if (d.width > d.height)
                center.translate((d.width - d.height) / 2, 0);
            else
                center.translate(0, (d.height - d.width) / 2);
        }
        return new RadialMeasurements(center, maxRadius - getLampFrameOuterEdgeThickness());
    }

    /**
     * Returns a new square of the shorter side; rv is read but not filled in.
     */
    public Dimension getSize(Dimension rv) {
        int size = Math.min(rv.height, rv.width);
        return new Dimension(size, size);
    }

}
