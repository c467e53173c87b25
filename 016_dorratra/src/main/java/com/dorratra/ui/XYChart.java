package com.dorratra.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class XYChart {

	private static final Color kDefaultPlotColor = Color.green.darker();
	private static final Color kDefaultGridColor = new Color(230,230,255);
	private static final Color kDefaultBackgroundColor = new Color(248,248,248);
	private static final Color kDefaultThresholdColor = Color.blue;
	private static final int kDefaultYGridDivisions = 8;

	/**
	 * The spectrum plots
	 */
	private XYPlot[] fPlots;
	private Color[] fPlotColors;
	private float[] fThresholds;
	private Color[] fThresholdColors;
	
	/** Properties of the background */
	private ContainingBox fClipWindow;
	private Color fBackgroundColor;
	
	/** Grid data members */
	private boolean fGridOn;
	private Color fGridColor;
	private int fYGridDivisions;

	/**
	 * CTOR - specify number of plots in chart
	 */
	public XYChart(int plotCount) {
		initFields(plotCount);
		for (int i = 0; i < fPlots.length; i++) {
			fPlots[i] = new XYPlot();
			fPlotColors[i] = kDefaultPlotColor;
		}
	}
	
	/**
	 * CTOR - specify number of plots in chart and number of points in buffer
	 */
	public XYChart(int plotCount, int numDataPoints) {
		initFields(plotCount);
		for (int i = 0; i < fPlots.length; i++) {
			fPlots[i] = new XYPlot(numDataPoints);
			fPlotColors[i] = kDefaultPlotColor;
		}
	}
	
	private void initFields(int plotCount) {
		fPlots = new XYPlot[plotCount];
		fPlotColors = new Color[plotCount];
		// Starts with no thresholds; setThreshold grows both arrays together so they stay
		// index-aligned.
		fThresholds = new float [0];
		fThresholdColors = new Color[0];
		
		// Set grid to default off, but with default color, and number of divisions
		fGridOn = false;
		fGridColor = kDefaultGridColor;
		fYGridDivisions = kDefaultYGridDivisions;
		
		// Set default color for background
		fBackgroundColor = kDefaultBackgroundColor;
	}
	
	// get and set routines
	/**
	 * Adds the point p to the specified plot
	 */
	public void addPoint(int plotNum, RealPoint p) {
		// plotNum must lie in 0..plotCount-1, otherwise an ArrayIndexOutOfBoundsException is
		// thrown. The same applies to setPlotColor.
		fPlots[plotNum].addPoint(p);
	}

	/**
	 * Convenience wrapper function for above to allow client to pass in coords
	 */
	public void addPoint(int plotNum, float x, float y) {
		addPoint( plotNum, new RealPoint(x, y));
	}

	/**
	 * Sets the color of the specified plot to color
	 */
	public void setPlotColor(int plotNum, Color color) {
		fPlotColors[plotNum] = color;
	}
	
	/** Sets the color of the background of the chart. */
	public void setBackgroundColor(Color color) {
		fBackgroundColor = color;
	}
	
	/** Sets the color of the grid. */
	public void setGridColor(Color color) {
		fGridColor = color;
	}
	
	/**
	 * set the region in which the points should be clipped to this area
	 *
	 * @see XYPlot.setClipWindow
	 */
	public void setClipWindow(float xMin, float yMin, float xMax, float yMax) {
		setClipWindow( new ContainingBox(xMin, yMin, xMax, yMax));
	}
	
	/**
	 * set the region in which the points should be clipped to this area
	 *
	 * @see XYPlot.setClipWindow
	 */
	public void setClipWindow(ContainingBox box) {
		this.fClipWindow = box;
		for (int i = 0; i < fPlots.length; i++) {
			// Every plot shares the same box object as the chart.
			fPlots[i].setClipWindow( fClipWindow);
		}
	}
	
	/**
	 * Gets the region in which the points should be clipped to this area
	 */
	public ContainingBox getClipWindow(){
		return fClipWindow;
	}
	
	/**
	 * Add a threshold to use when displaying. This is a
	 * horizontal line in the Y axis, and the color is the default.
	 * @param value The fixed floating point value to draw.
	 */
	public void setThreshold(float value) {
		setThreshold(value, kDefaultThresholdColor);
	}
	
	/**
	 * Add a threshold to use when displaying.
	 * @param value The fixed floating point value to draw.
	 * @param color When within the range, draw threshold in this color.
	 */
	public void setThreshold(float value, Color color) {
		float[] temp = new float[fThresholds.length + 1];
		// The newest threshold is put at index 0, and older ones shift up by one, in both arrays.
		System.arraycopy(fThresholds, 0, temp, 1, fThresholds.length);
		temp[0] = value;
		fThresholds = temp;
		Color[] tempc = new Color[fThresholdColors.length + 1];
		System.arraycopy(fThresholdColors, 0, tempc, 1, fThresholdColors.length);
		tempc[0] = color;
		fThresholdColors = tempc;
	}
	
	/**
	 * Clear all thresholds for re-use.
	 */
	public void clearThresholds() {
		fThresholds = new float[0];
		fThresholdColors = new Color[0];
	}
	
	/**
	 * Enable grid writing
	 */
	public void enableGrid(){
		fGridOn = true;
	}
	
	/**
	 * Disable grid writing
	 */
	public void disableGrid(){
		fGridOn = false;
	}
	
	/**
	 * Set the number of divisions in the Y axis, to control the grid number of lines.
	 * @param gridDivisions The new number to use. Must agree with algorithm used in drawBackground.
	 */
	public void setYGridDivisions(int gridDivisions){
		fYGridDivisions = gridDivisions;
	}
	
	/**
	 * clips the points of each plot to its clip window.
	 */
	public void clipPoints() {
		for(int i = 0; i < fPlots.length; i++) {
			fPlots[i].clipPoints();
		}
	}

	/**
	 * Sorts points for each plot by x
	 */
	public void sortPoints() {
		for (int i = 0; i < fPlots.length; i++) {
			fPlots[i].sortPoints();
		}
	}
	
	// draw routines	
	/**
	 * Transforms the points within the clip window to destination coords and draws each plot to the screen.
	 */
	public void drawPoints(Graphics g, Rectangle destinationWindow) {
		// Save gr original color
		Color original = g.getColor();
		
		// Drawing the background first means the plots are painted on top of the grid and
		// thresholds.
		drawBackground(g,destinationWindow);
		
		for (int i = 0; i < fPlots.length; i++) {
			// set color for each plot first
			g.setColor( fPlotColors[i]);
			fPlots[i].drawPoints(g, destinationWindow);
		}
		
		// reset gr's original color
		g.setColor( original);
	}

	/**
	 * Transforms the points within the clip window to destination coords and draws each plot to the screen.
	 */
	public void drawLines( Graphics g, Rectangle destinationWindow) {
		// Save gr original color
		Color original = g.getColor();
		
		drawBackground(g,destinationWindow);

		for (int i = 0; i < fPlots.length; i++) {
			// set color for each plot first
			g.setColor( fPlotColors[i] );
			fPlots[i].drawLines( g, destinationWindow );
		}
		
		// reset gr's original color
		g.setColor( original );
	}
	
	/**
	 * Fills the background, then draws the optional grid and the thresholds,
	 * before the plots are drawn on top.
	 */
	private void drawBackground(Graphics g, Rectangle rect) {
		
		// Set background color
		g.setColor(fBackgroundColor);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		
		if (fGridOn) {
			// Set grid color
			g.setColor(fGridColor);
			// Calculate number of horizontal divisions
			int xDivs = (int) Math.round(((double)fYGridDivisions *
					(double)rect.width)/(double)rect.height);
			int yDivs = fYGridDivisions;
		
			// Calculate ratio between one grid cell and the entire window
			double xRatio = (double)rect.width/(double)xDivs;
			double yRatio = (double)rect.height/(double)yDivs;
		
			int xMax = rect.x + rect.width;
			int yMax = rect.y + rect.height;
		
			// Draw vertical minor tick marks on the x axis
			for (int i = 1; i < xDivs; i++) 	{
				// Lines start at i = 1, so the window edges are not drawn.
				g.drawLine((int)(rect.x + xRatio*i), rect.y, (int)(rect.x + xRatio*i), yMax);
			}
		
			// Draw horizontal minor tick marks on the y axis
			for (int i = 1; i < yDivs; i++) 	{
				g.drawLine(rect.x, (int)(rect.y + yRatio*i), xMax, (int)(rect.y + yRatio*i));
			}
		}
		
		// Draw the thresholds.
		if (fClipWindow == null) {
			return;
		}
		double yRatio = (double)-rect.height/fClipWindow.getySize();
		
		// Maps yMin to the bottom edge, e.g. a clip of 0..10 over a height of 200 puts the value 5
		// at rect.y + 100.
		double yOffset = rect.y + rect.height - yRatio*fClipWindow.getyMin();
		for(int i=0;i<fThresholds.length;i++){
			int yValue = (int)((yRatio*fThresholds[i])+yOffset);
			g.setColor(fThresholdColors[i]);
			// Just draw horizontal lines.
			g.drawLine(rect.x, yValue, rect.x+rect.width, yValue);
		}
	}
}
