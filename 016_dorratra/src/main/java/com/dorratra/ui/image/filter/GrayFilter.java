/*
 * Image filter that reduces every pixel to two colors: opaque gray if its red, green and blue
 * average is below 176, opaque white otherwise. Source alpha is ignored.
 */
package com.dorratra.ui.image.filter;

import java.awt.image.RGBImageFilter;

public class GrayFilter extends RGBImageFilter
{
	private static final int kGreyVal = 0xFF9C9A9C; // alpha | red | green | blue
	private static final int kWhiteVal = 0xFFFFFFFF;
	private static final int kBrightnessThreshold = 176;
	
	public GrayFilter()
	{
		// Because the result ignores x and y, RGBImageFilter may filter palette entries instead of
		// each pixel.
		canFilterIndexColorModel = true;
	}

	/**
	 * @see java.awt.image.RGBImageFilter#filterRGB(int, int, int)
	 */
	public int filterRGB( final int x, final int y, final int rgb )
	{
		
		final int r = (rgb & 0xFF0000) >> 16;
		final int g = (rgb & 0xFF00) >> 8;
		final int b = (rgb & 0xFF);

		final int overallVal = (r + g + b) / 3;
		
		// Example: 0x808080 averages 128 and maps to gray, while 0xC0C0C0 averages 192 and maps to
		// white.
		return ( overallVal < kBrightnessThreshold ) ? kGreyVal : kWhiteVal;
	}
}
