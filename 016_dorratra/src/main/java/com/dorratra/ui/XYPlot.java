package com.dorratra.ui;

import com.dorratra.util.IComparer;
import com.dorratra.util.Sorter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A plotter for a buffer of real points. Data is retained in the buffer.
 */
public class XYPlot implements IComparer
{

	/**
	 * value to grow the array by when buffer is exceeded
	 */
	private static int fGrowBy = 5;
	
	/**
	 * An array of real points that represent the points to plot.
	 */ 
	private RealPoint[] fPoints;
	
	/**
	 * The region in which to clip the points of the plot.
	 */
	private ContainingBox fClipWindow;
	
	/**
	 * Index at which the next point is stored
	 */
	private int fCurrentIndex = 0;
	
	/**
	 * Indicates whether the size of the buffer is fixed or can grow
	 */
	private boolean fGrowable;

	/**
	 * Constructor defaults to an initial buffer size of zero
	 */
	public XYPlot() {
		// Starts empty and grows by fGrowBy slots each time it fills.
		this(0, true);
	}
	
	/**
	 * Constructor specifies a fixed size buffer
	 */
	public XYPlot(int numPoints) {
		this(numPoints, false);
	}
	
	/**
	 *  Constructor specifies the initial size.
	 *  Specifying growable as true allows the buffer 
	 *  size to be grown as needed; otherwise the buffer
	 *  wraps around.  The initial size 
	 *  of the buffer is determined by numPoints.
	 */
	public XYPlot(int numPoints, boolean growable) {
		this.fGrowable = growable;
		fPoints = new RealPoint[numPoints];
		fClipWindow = new ContainingBox(0, 0, 1, 1);
	}
	
	/**
	 * Adds a point to the buffer
	 */
	public void addPoint(RealPoint p) {
		if (fCurrentIndex == fPoints.length) 	{
			if (fGrowable) {
				RealPoint[] old = fPoints;
				fPoints = new RealPoint[fPoints.length + fGrowBy];
				System.arraycopy(old, 0, fPoints, 0, old.length);
			}
			else {
				// A fixed buffer wraps around and overwrites the oldest point; a zero-length fixed
				// buffer throws here.
				fCurrentIndex = 0;
			}
		}
		fPoints[fCurrentIndex] = p;
		fCurrentIndex++;
	}
	
	/**
	 * Convenience wrapper function for above to allow client to pass in
	 * coords
	 */
	public void addPoint(int x, int y) {
		addPoint( new RealPoint(x,y) );
	}
	
	/**
	 * Change the size of the area in which to clip the points of the plot.
	 * Defines the bounding box by its corner coordinates.
	 */
	public void setClipWindow(float xMin, float yMin, float xMax, float yMax){
		setClipWindow(new ContainingBox(xMin, yMin, xMax, yMax));
	}
	
	/**
	 * Change the size of the area in which to clip the points of the plot.
	 * Implementation is common to overload
	 */
	public void setClipWindow(ContainingBox box) {
		this.fClipWindow = box;
	}
	
	/**
	 * If a point lies outside the clipping region, it does not make sense to
	 * plot the point. Eliminates all points in the plot outside 
	 * the clipping window to allow for quicker drawing. Note that this 
	 * means that if you enlarge the clipping window, you may not 
	 * think that all of the available points are being plotted. 
	 */
	public void clipPoints() {
		Vector newPoints = new Vector();
		for (int n = 0; n < fPoints.length; n++) 	{
			// Points are kept oldest first, starting at fCurrentIndex, and unfilled (null) slots
			// are dropped. Afterwards fCurrentIndex is set to the new length, so the kept points
			// are drawn in that order.
			int i = (fCurrentIndex + n) % fPoints.length;
			if (fPoints[i] != null && fClipWindow.containsPoint(fPoints[i])) {
				newPoints.addElement(fPoints[i]);
			}
		}
		// Reallocate the buffer
		fPoints = new RealPoint[newPoints.size()];
		newPoints.copyInto(fPoints);
		fCurrentIndex = fPoints.length;
	}
	
	/**
	 * Sorts points in the collection by the X value.
	 */
	public void sortPoints() {
		// Sorting ignores fCurrentIndex, so the wrap-around oldest-first order is lost.
		if (fCurrentIndex < fPoints.length && fPoints[fCurrentIndex] != null) {
			fCurrentIndex = fPoints.length;
		}
		Sorter.sort(fPoints, this);
	}
	
	/**
	 * Transforms the points within the clip window to destination coords and 
	 * draws each point to the screen.
	 */
	public void drawPoints(Graphics g, Rectangle destinationWindow) {
		Point[] points = getTransformedPoints( destinationWindow);
		for (int i = 0; i < points.length; i++) {
			// A zero-length line draws a single pixel.
			g.drawLine(points[i].x, points[i].y, points[i].x, points[i].y);
		}
	}

	/**
	 * Transforms the points within the clip window to destination coords and 
	 * draws each plot to the screen.
	 */
	public void drawLines(Graphics g, Rectangle destinationWindow) {
		Point[] points = getTransformedPoints( destinationWindow);
		for (int i = 0; i < points.length - 1; i++) {
			g.drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y);
		}
	}

	/*----------------------------------------------------------------------------------*/
	/**
	 * This method assumes that the coordinates have already been clipped.
	 *	 (ok to have points outside the destinationWindow,
	 * but not points outside the clip window)
	 */
	private Point[] getTransformedPoints(Rectangle destinationWindow) {
		Point p;
		Vector points = new Vector();
		// Maps the clip box onto the window, e.g. x 0..1 across a width of 100 gives xRatio 100.
		double xRatio = destinationWindow.width/fClipWindow.getxSize();
		// Convert from real values to screen values. 
		double xOffset = destinationWindow.x - xRatio*fClipWindow.getxMin();   
		// y increases upward for real points, down for screen
		double yRatio = -(destinationWindow.height / fClipWindow.getySize()); 
		double yOffset = destinationWindow.y + destinationWindow.height - yRatio*fClipWindow.getyMin(); 
		// Get points from oldest to newest, most current last 
		for (int i = fCurrentIndex; i < fPoints.length; i++) 	{
			if (fPoints[i] != null) {
				int x = (int)(fPoints[i].x*xRatio + xOffset);
				int y = (int)(fPoints[i].y*yRatio + yOffset);
				p = new Point(x,y);
				points.addElement(p);
			}
		}
		for (int i = 0; i < fCurrentIndex; i++) 	{
			if (fPoints[i] != null) {
				int x = (int)(fPoints[i].x*xRatio + xOffset);
				int y = (int)(fPoints[i].y*yRatio + yOffset);
				p = new Point(x,y);
				points.addElement(p);
			}
		}
		Point[] transPoints = new Point[points.size()];
		points.copyInto(transPoints);
		return transPoints;
	}

	/***********************************************************
	 * IComparer implementation
	 ***********************************************************/
	/* (non-Javadoc)
	 * @see com.dorratra.util.IComparer#lessThan(java.lang.Object, java.lang.Object)
	 */
	public boolean lessThan(Object obj1, Object obj2) 
	{
		RealPoint pt1 = (RealPoint)obj1;
		RealPoint pt2 = (RealPoint)obj2;
		// Orders by x only; points with the same x keep whatever order the sorter gives them.
		if ( pt1.x < pt2.x ) 
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see com.dorratra.util.IComparer#equalTo(java.lang.Object, java.lang.Object)
	 */
	public boolean equalTo(Object obj1, Object obj2) 
	{
		RealPoint pt1 = (RealPoint)obj1;
		RealPoint pt2 = (RealPoint)obj2;
		if ( pt1.x == pt2.x && pt1.y == pt2.y ) 
			return true;
		else
			return false;
	}
}
