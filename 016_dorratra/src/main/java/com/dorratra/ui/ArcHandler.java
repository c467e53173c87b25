/*
 * Holds one bounding rectangle for an ellipse. It uses that rectangle both to draw or fill arc
 * segments through AWT Graphics and to map an angle and a relative distance from the centre to a
 * pixel inside it.
 */
package com.dorratra.ui;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

// This class simplifies Arc overlay calculations
public class ArcHandler {

    Rectangle fArcBounds;
    public static final double kDegreeToRadianRatio = Math.PI/180.0;
    public static final double kRadianToDegreeRatio = 180.0/Math.PI;

    public ArcHandler(Rectangle arcBounds) {
        fArcBounds = arcBounds;
    }

    public ArcHandler(int x, int y, int width, int height) {
        this(new Rectangle(x, y, width, height));
    }

    public ArcHandler(int width, int height) {
        this(0, 0, width, height);
    }

    public ArcHandler(Point center, int radius) {
        // The circle's bounding square: centre (50,50) with radius 20 gives x=30, y=30 and a side
        // of 40.
        this(center.x - radius, center.y - radius, 2*radius, 2*radius);
    }

    public void drawArc(Graphics g, int startAngle, int numDegrees) {
        g.drawArc(fArcBounds.x, fArcBounds.y, fArcBounds.width, fArcBounds.height, startAngle, numDegrees);
    }

    public void fillArc(Graphics g, int startAngle, int numDegrees) {
        g.fillArc(fArcBounds.x, fArcBounds.y, fArcBounds.width, fArcBounds.height, startAngle, numDegrees);
    }

    // arc distance must be between 0.0 and 1.0; atDegree is from 0 degrees to the far east
    public Point getPointAt(double atDegree, double distance) {
        double atRadian = atDegree*kDegreeToRadianRatio;
        Point p = new Point();
        p.x = fArcBounds.x + (int)(fArcBounds.width/2.0*(1.0+distance*Math.cos(atRadian)));
        // Sine is subtracted because screen y grows downward, so 90 degrees points up. Bounds
        // (0,0,100,100) at 90 degrees and distance 1.0 give (50,0), and the int casts truncate
        // toward zero.
        p.y = fArcBounds.y + (int)(fArcBounds.height/2.0*(1.0-distance*Math.sin(atRadian)));
        return p;
    }

}
