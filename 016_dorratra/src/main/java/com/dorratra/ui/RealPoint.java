package com.dorratra.ui;

//------------------------------------------------------------------------------------------------------------

/*
 * Encapsulates a point on a two dimensional surface with floating point precision.  java.awt.Point instead uses integer precision.
 */
 
public class RealPoint
	{
	/**
	 * The fields are public and mutable, so any holder of a RealPoint can change it in place.
	 */
	public float x;
	public float y;
	
	public RealPoint(float thex, float they)
		{
		x = thex;
		y = they;
		}
		
	public RealPoint(int thex, int they)
		{
		// int to float is exact only up to 2^24 in magnitude; larger coordinates may be rounded.
		this((float)thex, (float)they);
		}
		
	}
