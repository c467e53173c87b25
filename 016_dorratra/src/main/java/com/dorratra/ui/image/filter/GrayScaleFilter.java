/*
 * Filter that turns each pixel into an opaque gray by averaging its channels and then moving that
 * average 70% of the way toward white.
 */
package com.dorratra.ui.image.filter;

import java.awt.image.RGBImageFilter;

public class GrayScaleFilter extends RGBImageFilter
{
	private static final double kBrightnessFactor = 0.7;

	public GrayScaleFilter()
	{
		canFilterIndexColorModel = true;
	}

	/**
	 * @see java.awt.image.RGBImageFilter#filterRGB(int, int, int)
	 */
	public int filterRGB( final int x, final int y, final int rgb )	{
		
		final int r = (rgb & 0xFF0000) >> 16;
		final int g = (rgb & 0xFF00) >> 8;
		final int b = (rgb & 0xFF);

		int v = (r + g + b) / 3;
		// Example: an average of 100 gains (int)(155 * 0.7) = 108, giving 208. Black becomes 178
		// and white stays 255.
		v += (int) ((255 - v) * kBrightnessFactor);
		
		return v | (v << 8) | (v << 16) | 0xFF000000;
	}
}
