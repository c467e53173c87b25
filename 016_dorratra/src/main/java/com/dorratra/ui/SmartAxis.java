package com.dorratra.ui;

import com.dorratra.util.Scale;
import com.dorratra.util.WilyMath;

/**
 * SmartAxis is a class that knows how to make up nice axis values for scales.  For
 * example, if you say you have a scale from 0 to 3499 that you want axis 
 * labels for, you would get axis labels such as {0,1000,2000,3000}.
 * 3499 is not really that interesting -- and representing the scale from
 * just 0 to 3000 will give someone a readable scale.
 *
 */
public class SmartAxis
	{

	// the scale for which we are trying to come up with axis values
	private Scale fScale = null;
	
	/**
	 * Constructor
	 */
	public SmartAxis(Scale scale)
		{
		fScale = scale;
		}
	
	
	/**
	 * For instances where you might need to reuse SmartAxis and change its domain
	 * 
	 * @param scale the new scale for which we want to make nice axis values
	 */
	public void setScale(Scale scale)
		{
		fScale = scale;
		}		
		
		
	/**
	 * Get nice axis points for the scale set on this SmartAxis.  This means
	 * we try to get nice numerical values for axis labels by rounding up
	 * the breadth between the labels, and the start and end points are the
	 * multiples of that breadth that lie within the scale.
	 * 
	 * @param maxSegments the maximum number of segments on the axis
	 * @return the values (in domain coordinates) for the axis points
	 */
	public double[] getAxisPoints(int maxSegments)
		{
		// get the breadth of the scale
		double scaleBreadth = fScale.getBreadth();

		// round half of the breadth per segment up to a nice number and double it,
		// then round that up again: this is the breadth between the major divisions of the axis.
		double binBreadth = WilyMath.roundUp(WilyMath.roundUp(scaleBreadth / maxSegments / 2, 1) * 2, 1);

		// get the start and end points of the axis that are integral multiples
		// of the breadth between major divisions
		double startPoint = Math.ceil(fScale.getMin() / binBreadth) * binBreadth;
		// Start rounds up and end rounds down, so both lie inside the scale. Example: scale
		// 0..3499 with 4 segments gives a breadth near 1000 and points 0, 1000, 2000, 3000, while
		// 3499 itself is dropped.
		double endPoint = Math.floor(fScale.getMax() / binBreadth) * binBreadth;

		// get the number of segments between the start and end points
		int segments = (int)Math.round((endPoint - startPoint) / binBreadth);

		// the values for the axis have to include the first and last point of the axis
		// if they are not the same number
		double[] axisValues;
		// A scale narrower than one bin can give equal start and end points; two identical values
		// are returned so callers always get at least two points.
		if (startPoint != endPoint)
			{
			axisValues = new double[segments + 1];
			
			for (int i = 0; i < axisValues.length; i++)
				{
				// Each value is start + i * breadth rather than a running sum, so rounding error
				// does not build up along the axis.
				axisValues[i] = startPoint + i * binBreadth;
				}
			}
		// for the cases where the same number is both
		// startPoint and endPoint
		else
			{
			axisValues = new double[2];
			
			axisValues[0] = startPoint;
			axisValues[1] = startPoint;
			}	

		return axisValues;
		}
		
	}
