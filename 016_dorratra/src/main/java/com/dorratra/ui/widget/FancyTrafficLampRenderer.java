/*
 * Paints traffic-light lamps with anti-aliased Java2D: green as a circle, yellow as a diamond, red
 * as an octagon, and unconnected or hole lamps as flat circles. Each public draw method only
 * chooses fill colour, border colour, shape and whether to shade, then hands off to drawLamp.
 * drawLamp shrinks the radius, fills the shape, optionally overlays a dark blackout core, then
 * strokes an inner border and a thin outer frame. The polygon shapes come from points sampled on a
 * circle at fixed angle steps. The calls change the Graphics2D's colour, paint, stroke and
 * anti-aliasing hint and leave them changed.
 */
package com.dorratra.ui.widget;

import com.dorratra.ui.RadialMeasurements;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Collection;

public class FancyTrafficLampRenderer extends ATrafficLampRenderer {

    /**
     * Selects both the filled body geometry and the stroked outline geometry for a lamp.
     */
    private enum Shape {
        CIRCLE,
        OCTAGON,
        DIAMOND
    }

    /**
     * Stroke width, in user-space units, of the outer frame outline;
     * getLampFrameOuterEdgeThickness also reports it.
     */
    private static final float kLampFrameOuterEdgeThickness = .2f;

    public void drawNormalLamp(Graphics2D g2d, RadialMeasurements lampMeasurements, boolean light, IAlertState alertState) {
        Color fillColor = (light ? ATrafficLightWidget.kGreenLampLitColor : ATrafficLightWidget.kLampUnlitColor);
        drawLamp(g2d, lampMeasurements, fillColor, ATrafficLightWidget.kGreenLampBorderColor, Shape.CIRCLE, true, alertState);
    }

    public void drawCautionLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean light, IAlertState alertState) {
        Color fillColor = (light ? ATrafficLightWidget.kYellowLampLitColor : ATrafficLightWidget.kLampUnlitColor);
        drawLamp(g2D, lampMeasurements, fillColor, ATrafficLightWidget.kYellowLampBorderColor, Shape.DIAMOND, true, alertState);
    }

    /**
     * Ignores light: an unconnected lamp is always drawn in the disconnected lit colour, flat and
     * without shading.
     */
    public void drawUnconnectedLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean light, IAlertState alertState) {
        Color fillColor = ATrafficLightWidget.kDisconnectedLampLitColor;
        drawLamp(g2D, lampMeasurements, fillColor, ATrafficLightWidget.kDisconnectedLampBorderColor, Shape.CIRCLE, false, alertState);
    }

    public void drawDangerLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean light, IAlertState alertState) {
        Color fillColor = (light ? ATrafficLightWidget.kRedLampLitColor : ATrafficLightWidget.kLampUnlitColor);
        drawLamp(g2D, lampMeasurements, fillColor, ATrafficLightWidget.kRedLampBorderColor, Shape.OCTAGON, true, alertState);
    }

    public void drawHoleLamp(Graphics2D g2D, RadialMeasurements lampMeasurements) {
        // Passing a null alert state means a hole lamp never shows the blackout core.
        drawLamp(g2D, lampMeasurements, ATrafficLightWidget.kLampUnlitColor, ATrafficLightWidget.kLampUnlitBorderColor, Shape.CIRCLE, false, null);
    }

    /**
     * Draw order matters here: later steps paint over earlier ones, so the border and frame stay
     * visible on top of the fill and the blackout core.
     */
    private void drawLamp(Graphics2D g2D, RadialMeasurements origLampMeasurements, Color fillColor, Color borderColor, Shape shape, boolean draw3D, IAlertState alertState) {
        // Below a radius of 8 the gradient is skipped, whatever the caller asked for.
        if(origLampMeasurements.getRadius() < 8.0f)
            draw3D = false;
        boolean blackedOut = alertState != null && alertState.isBlackedOut();

        Dimension d = calculateDropShadowOffset(origLampMeasurements);
        Point newCenter = (Point) origLampMeasurements.getCenter().clone();
        // The width offset is an int, so d.width / 2 truncates; e.g. radius 50 gives an offset of
        // 5 by 3, so the lamp is drawn at radius 50 - 2 = 48.
        float radius = origLampMeasurements.getRadius() - d.width / 2;
        RadialMeasurements lampMeasurements = new RadialMeasurements(newCenter, radius);

        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if(fillColor != null)
            fillLamp(g2D, lampMeasurements, fillColor, shape, draw3D);
        if(blackedOut) {
            // The blackout core has half the shrunken radius, the same shape and centre, and is
            // filled flat dark gray over the lamp colour.
            RadialMeasurements blackoutMeasurements = new RadialMeasurements(newCenter, radius / 2.0f);
            fillLamp(g2D, blackoutMeasurements, Color.darkGray, shape, false);
        }
        drawLampInnerBorder(g2D, lampMeasurements, shape, borderColor);
        drawLampFrame(g2D, lampMeasurements, shape);
    }

    /**
     * Strokes the shape's outline at the given radius with the given width and colour, and returns
     * that radius unchanged. When clip is true and the shape is a circle, the circle also becomes
     * the Graphics2D's clip and stays set after return.
     */
    private float drawLampFrame(Graphics2D g2D, RadialMeasurements lampFrameMeasurements, Shape shape, float stroke, Color strokeColor, boolean clip) {
        g2D.setColor(strokeColor);
        g2D.setStroke(new BasicStroke(stroke));
        RenderingHints renderHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        switch (shape) {
            case OCTAGON:
                Polygon octagon = getOctagon(lampFrameMeasurements);
                g2D.drawPolygon(octagon);
                break;
            case DIAMOND:
                Polygon diamond = getDiamond(lampFrameMeasurements);
                g2D.drawPolygon(diamond);
                break;
            case CIRCLE:
            default:
                Ellipse2D circle = new Ellipse2D.Float(lampFrameMeasurements.getCenter().x - lampFrameMeasurements.getRadius(),
                        lampFrameMeasurements.getCenter().y - lampFrameMeasurements.getRadius(), 2 * lampFrameMeasurements.getRadius(), 2 * lampFrameMeasurements.getRadius());
                if(clip)
                    g2D.setClip(circle);
                g2D.draw(circle);
                break;
        }
        return lampFrameMeasurements.getRadius();
    }

    private float drawLampFrame(Graphics2D g2D, RadialMeasurements lampFrameMeasurements, Shape shape) {
        return drawLampFrame(g2D, lampFrameMeasurements, shape, kLampFrameOuterEdgeThickness, ATrafficLightWidget.kLampFrameEdgeColor, false);
    }

    private float drawLampFrameBackground(Graphics2D g2D, RadialMeasurements lampFrameMeasurements, Shape shape, Color color) {
        return drawLampFrame(g2D, lampFrameMeasurements, shape, kLampFrameOuterEdgeThickness, color, true);
    }

    /**
     * Inset from the lamp edge by twice the border thickness; e.g. radius 48 gives a thickness of
     * 96 * 0.04 = 3.84, so the border is stroked 3.84 wide at radius 48 - 7.68 = 40.32. Returns
     * that inset radius.
     */
    private float drawLampInnerBorder(Graphics2D g2D, RadialMeasurements lampFrameMeasurements, Shape shape, Color borderColor) {
        float d = calculateinnerBorderSize(lampFrameMeasurements);
        lampFrameMeasurements = new RadialMeasurements(lampFrameMeasurements.getCenter(), lampFrameMeasurements.getRadius() - d * 2);
        drawLampFrame(g2D, lampFrameMeasurements, shape, d, borderColor, false);
        return lampFrameMeasurements.getRadius();
    }

    /**
     * The offset is 5% of the diameter horizontally and 3% vertically, truncated to int, then
     * clamped to 2..10 wide and 2..6 high; e.g. radius 100 gives (10, 6), and radius 20 gives (2,
     * 1), which is raised to (2, 2).
     */
    private Dimension calculateDropShadowOffset(RadialMeasurements origLampMeasurements) {
        final Dimension minShadow = new Dimension(2, 2);
        final Dimension maxShadow = new Dimension(10, 6);
        final Dimension d = new Dimension((int) (origLampMeasurements.getRadius() * 2.0f * .05f),
                (int) (origLampMeasurements.getRadius() * 2.0f * .03f));
        d.setSize(Math.max(d.width, minShadow.width), Math.max(d.height, minShadow.height));
        d.setSize(Math.min(d.width, maxShadow.width), Math.min(d.height, maxShadow.height));
        return d;
    }

    /**
     * Border thickness is 4% of the diameter, kept within 0.5..5; e.g. radius 100 gives 8, which
     * is capped to 5.
     */
    private float calculateinnerBorderSize(RadialMeasurements origLampMeasurements) {
        float d = origLampMeasurements.getRadius() * 2.0f * .04f;
        d = Math.max(d, .5f);
        d = Math.min(d, 5.f);
        return d;
    }

    private Polygon getDiamond(RadialMeasurements lampFrameMeasurements) {
        // Vertices at 0, 90, 180 and 270 degrees give a diamond with its points at right, bottom,
        // left and top, since AWT y grows downward.
        return getPolygon(lampFrameMeasurements.getCenter(), lampFrameMeasurements.getRadius(), 0, 90);
    }

    private Polygon getOctagon(RadialMeasurements lampFrameMeasurements) {
        // Starting at 22.5 degrees and stepping by 45 yields eight vertices with flat edges facing
        // up, down, left and right.
        return getPolygon(lampFrameMeasurements.getCenter(), lampFrameMeasurements.getRadius(), 22.5, 45);
    }

    private Polygon getPolygon(Point center, float radius, double start, double increment) {
        Polygon polygon = new Polygon();
        Collection<Point> points = getPoints(center, radius, start, increment);
        for(Point point : points) {
            polygon.addPoint(point.x, point.y);
        }
        return polygon;
    }

    /**
     * Samples angles from startT while they stay below 360, so the vertex count is ceil((360 -
     * startT) / incrementT), e.g. 8 for the octagon; incrementT must be positive or the loop never
     * ends.
     */
    private Collection<Point> getPoints(Point center, double radius, double startT, double incrementT) {
        Collection<Point> points = new ArrayList<Point>();
        for (double t = startT; t < 360; t += incrementT) {
            points.add(getCirclePoint(radius, center.x, center.y, t));
        }
        return points;
    }

    private Point getCirclePoint(double radius, double centerX, double centerY, double angle) {
        // convert degree to radians;
        angle = (Math.PI * angle) / 180.0;

        // Casting to int truncates toward zero, so vertices can sit up to one unit off the true
        // circle.
        return new Point((int) getCircleX(radius, centerX, angle), (int) getCircleY(radius, centerY, angle));
    }

    private double getCircleX(double radius, double centerX, double angle) {
        return (radius * Math.cos(angle) + centerX);
    }

    private double getCircleY(double radius, double centerY, double angle) {
        return (radius * Math.sin(angle) + centerY);
    }

    /**
     * Paints the lamp body; with draw3D the paint is a gradient from a brighter to a darker
     * variant of fillColor, otherwise a flat fill.
     */
    private void fillLamp(Graphics2D g2D, RadialMeasurements lampFrameMeasurements, Color fillColor, Shape shape, boolean draw3D) {
        final float radius = lampFrameMeasurements.getRadius();
        //drop shadow
        g2D.setColor(new Color(0xdd, 0xdd, 0xdd, 0xc3));
        Dimension d = calculateDropShadowOffset(lampFrameMeasurements);
        java.awt.Shape figure;
        switch (shape) {
            case OCTAGON:
                figure = getOctagon(lampFrameMeasurements);
                ((Polygon) figure).translate(d.width, d.height);
                break;
            case DIAMOND:
                figure = getDiamond(lampFrameMeasurements);
                ((Polygon) figure).translate(d.width, d.height);
                break;
            case CIRCLE:
            default:
                Point center = new Point(lampFrameMeasurements.getCenter());
                center.translate(d.width, d.height);
                RadialMeasurements dropShadow = new RadialMeasurements(center, radius);
                figure = getCircle(dropShadow);
                break;
        }

        if(draw3D) {
            Color start = fillColor;
            final Color end = start.darker();
            start = fillColor.brighter();
            double sin45 = java.lang.Math.sqrt(2.0) / 2.0;
            // The start point lies on the 45-degree diagonal at the rim and the end point halfway
            // out the opposite way; e.g. radius 48 gives offsets -34 and 24 from the centre.
            // GradientPaint is acyclic, so the colour is constant beyond those points.
            int startPointOffset = (int) java.lang.Math.round(-radius * sin45);
            final int endPointOffset = (int) (0.5 * radius);
            Point p1 = new Point(startPointOffset, startPointOffset);
            Point p2 = new Point(endPointOffset, endPointOffset);
            p1.translate(lampFrameMeasurements.getCenter().x, lampFrameMeasurements.getCenter().y);
            p2.translate(lampFrameMeasurements.getCenter().x, lampFrameMeasurements.getCenter().y);

            // gradient from the brighter upper-left to the darker lower-right
            GradientPaint painter = new GradientPaint(p1, start, p2, end);
            g2D.setPaint(painter);
        } else
            g2D.setPaint(fillColor);
        switch (shape) {
            case OCTAGON:
                figure = getOctagon(lampFrameMeasurements);
                break;
            case DIAMOND:
                figure = getDiamond(lampFrameMeasurements);
                break;
            case CIRCLE:
            default:
                figure = getCircle(lampFrameMeasurements);
                break;
        }
        g2D.fill(figure);
    }

    private Ellipse2D.Float getCircle(RadialMeasurements lampFrameMeasurements) {
        // Shrinks by one unit so the filled disc sits just inside outlines stroked at the full
        // radius.
        float r = lampFrameMeasurements.getRadius() - 1;
        return new Ellipse2D.Float(lampFrameMeasurements.getCenter().x - r,
                lampFrameMeasurements.getCenter().y - r, 2 * r, 2 * r);
    }

    /**
     * Returns the 0.2 outer frame stroke width.
     */
    public float getLampFrameOuterEdgeThickness() {
        return kLampFrameOuterEdgeThickness;
    }

}
