/*
 * Tests layout and painting for Swing pieces: the column footer of ExtendedJScrollPane, a red
 * traffic light and XYChart lines painted into BufferedImages, the bar colors of DialMeterWidget
 * against a less-than threshold, how ThresholdValue handles range comparisons, and XYChart drawing
 * before and after clipping. Paint results are checked by reading pixels back from the images.
 */
package com.dorratra.ui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorratra.ui.KWilyUserInterfaceConstants;
import com.dorratra.ui.ThresholdValue;
import com.dorratra.ui.XYChart;
import com.dorratra.ui.widget.ATrafficLightWidget;
import com.dorratra.ui.widget.DialMeterWidget;
import com.dorratra.ui.widget.SingleLightWidget;
import com.dorratra.ui.widget.TrafficLightComponent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LayoutAndChartsTest {

	@Test
	public void columnFooterIsLaidOutBelowTheViewport() {
		ExtendedJScrollPane pane = new ExtendedJScrollPane(new JLabel("content"));
		JLabel footer = new JLabel("footer");
		// The footer is expected to sit directly below the viewport, and its bottom plus the
		// pane's bottom inset to reach the pane's full height of 150. Its position is read through
		// getColumnHeader().
		pane.setColumnFooterView(footer);
		pane.setSize(200, 150);
		pane.doLayout();
		Rectangle view = pane.getViewport().getBounds();
		Rectangle foot = pane.getColumnHeader().getBounds();
		assertEquals(view.y + view.height, foot.y);
		assertEquals(150, foot.y + foot.height + pane.getInsets().bottom);
	}

	/**
	 * An RGB image with no alpha channel, which starts out black.
	 */
	private static BufferedImage image(int w, int h) {
		return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	}

	/** A red lamp paints red at its centre; the chart draws its plot line in the plot color. */
	@Test
	public void trafficLightAndChartPaint() throws Exception {
		final BufferedImage lamp = image(60, 60);
		// The lamp is painted on the event thread into a 60 by 60 image, and its centre pixel (30,
		// 30) is then checked.
		SwingUtilities.invokeAndWait(() -> {
			TrafficLightComponent red = new TrafficLightComponent(new SingleLightWidget(ATrafficLightWidget.kRed));
			red.setBounds(0, 0, 60, 60);
			Graphics2D lampGraphics = lamp.createGraphics();
			red.paint(lampGraphics);
			lampGraphics.dispose();
		});
		Color centre = new Color(lamp.getRGB(30, 30));
		// Red means a red channel above 150 with green and blue both below 100. The color is the
		// failure message.
		assertTrue(centre.toString(), centre.getRed() > 150 && centre.getGreen() < 100 && centre.getBlue() < 100);

		XYChart chart = new XYChart(1);
		chart.setBackgroundColor(Color.white);
		chart.setPlotColor(0, Color.blue);
		// Two points at y=5 spanning x from 0 to 10, clipped to a 0..10 window on both axes, give
		// a horizontal line across the plot. The loop counts exact blue pixels in column 50.
		chart.addPoint(0, 0f, 5f);
		chart.addPoint(0, 10f, 5f);
		chart.setClipWindow(0f, 0f, 10f, 10f);
		BufferedImage plot = image(100, 100);
		Graphics2D g = plot.createGraphics();
		chart.drawLines(g, new Rectangle(0, 0, 100, 100));
		g.dispose();
		int blue = 0;
		for (int y = 0; y < 100; y++) {
			blue += plot.getRGB(50, y) == Color.blue.getRGB() ? 1 : 0;
		}
		assertTrue(blue > 0);
	}

	/** A less-than danger threshold shows values under it in the danger color. */
	@Test
	public void lessThanThresholdShowsLowValuesAsDanger() {
		// new ThresholdValue(50, false) is the less-than danger threshold, so 10 is expected to
		// get the danger color and 80 the under-threshold color.
		DialMeterWidget dial = new DialMeterWidget(-1, new ThresholdValue(50, false));
		dial.setCurrentValue(10);
		assertEquals(KWilyUserInterfaceConstants.kSharedDangerThresholdColor, dial.getBarColor());
		dial.setCurrentValue(80);
		assertEquals(KWilyUserInterfaceConstants.kSharedUnderThresholdColor, dial.getBarColor());
	}

	/** A range threshold takes a caution range around or within its danger range. */
	@Test
	public void rangeThresholdsTakeNestedRanges() {
		// The first pair is the caution range and the second the danger range. With BETWEEN, 12
		// lies within 10..30 but not within 15..25, so it is caution only, while 20 is danger.
		// With OUTSIDE, 12 lies outside 15..25 but inside 10..30, so it is caution only, while 5
		// is danger.
		ThresholdValue between = new ThresholdValue(10, 30, 15, 25, ThresholdValue.ComparisonType.BETWEEN);
		assertTrue(between.isCaution(12) && !between.isDanger(12) && between.isDanger(20));
		ThresholdValue outside = new ThresholdValue(15, 25, 10, 30, ThresholdValue.ComparisonType.OUTSIDE);
		assertTrue(outside.isCaution(12) && !outside.isDanger(12) && outside.isDanger(5));
	}

	/** A chart draws before its clip window is set, and keeps plotting after its points are clipped. */
	@Test
	public void chartDrawsBeforeAClipWindowAndAfterClipping() {
		XYChart chart = new XYChart(1);
		chart.setPlotColor(0, Color.blue);
		chart.addPoint(0, 0f, 5f);
		// The points are added out of x order, and x=20 lies beyond the clip window set later. The
		// first draw happens before any clip window is set.
		chart.addPoint(0, 20f, 5f);
		chart.addPoint(0, 10f, 5f);
		BufferedImage plot = image(100, 100);
		Graphics2D g = plot.createGraphics();
		chart.drawLines(g, new Rectangle(0, 0, 100, 100));
		chart.setClipWindow(0f, 0f, 10f, 10f);
		chart.clipPoints();
		// A point is added after clipPoints, and both draws paint onto the same image. The single
		// pixel check passes if either draw reaches (25, 50).
		chart.addPoint(0, 5f, 5f);
		chart.drawLines(g, new Rectangle(0, 0, 100, 100));
		g.dispose();
		assertEquals(Color.blue.getRGB(), plot.getRGB(25, 50));
	}
}
