/*
 * Holds a circle as an integer-pixel center and a float radius, both fixed at construction; the
 * int constructor wraps its coordinates in a new Point, and getCenter returns the stored Point
 * itself.
 */
package com.dorratra.ui;

import java.awt.Point;

//------------------------------------------------------------------------------------------------------------

/*
 * Encapsulates the size + position information of a circle.
 */
 
public class RadialMeasurements
	{
	private Point fCenter;
	private float fRadius;
	
	public RadialMeasurements(Point center, float radius)
		{
		fCenter = center;
		fRadius = radius;
		}
		
	public RadialMeasurements(int xCenter, int yCenter, float radius)
		{
		this(new Point(xCenter, yCenter), radius);
		}
		
	public Point getCenter()
		{
		return fCenter;
		}
		
	public float getRadius()
		{
		return fRadius;
		}
		
	}
