/*
 * Filter that makes an opaque, lightened gray from each pixel's channel average, lightening bright
 * pixels more than dark ones.
 */
package com.dorratra.ui.image.filter;

import java.awt.image.RGBImageFilter;

public class InactiveFilter extends RGBImageFilter
{
	public InactiveFilter()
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

		int brightness = (r + g + b) / 3;
		// Above 127 the average moves 60% toward white, otherwise 30%. For example, 200 gains 33
		// to reach 233, and 100 gains 46 to reach 146.
		brightness += (int) ((brightness > 127)
							? ((255 - brightness) * 0.6)
							: ((255 - brightness) * 0.3));

		return brightness | (brightness << 8) | (brightness << 16) | 0xFF000000;
	}
}
