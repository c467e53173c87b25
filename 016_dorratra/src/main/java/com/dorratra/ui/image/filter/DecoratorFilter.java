package com.dorratra.ui.image.filter;

import com.dorratra.wilyassert.Assertion;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.RGBImageFilter;

import javax.swing.JPanel;

/**
 * 
 * Class Description:<br><p>
 * DecoratorFilter overlays an existing image with a decorator image.
 * This convieniently allows you to place a little gif in the upper
 * right corner of a image.  The transparency color parameter defines
 * what the transparent color of the decorator image.
 * 
 * note: we actually use a buffered image here, to assist in speed and
 * to allow multiple decorators to be used.
 * 
 */

public class DecoratorFilter extends RGBImageFilter
{
	/**
	 * The decorator is drawn into a buffer once, so filterRGB can read its pixels directly.
	 */
	private BufferedImage fBufferedDecorator;
	private int fXOffset;
	private int fYOffset;
	private int fTransparencyRGB;
	
	private DecoratorFilter() {
	}
		
	public DecoratorFilter( Image decoratorImage,
							int xOffset,
							int yOffset,
							Color transparencyColor )
    {
		initialize( decoratorImage, xOffset, yOffset, transparencyColor );
    }
	
	private void initialize( Image decoratorImage,
						 	 int xOffset,
						 	 int yOffset,
						 	 Color transparencyColor )
	{
 		Assertion.wilyAssert( transparencyColor != null) ; 
	
		// Pixels are read by position, so a colour model filter cannot be used. Every pixel must
		// come through filterRGB with its x and y.
		canFilterIndexColorModel = false;
		fBufferedDecorator = bufferImage( decoratorImage );
		fXOffset = xOffset;
		fYOffset = yOffset;
		// Kept as packed ARGB, so a decorator pixel is skipped only if it matches this colour
		// exactly, alpha included.
		fTransparencyRGB = transparencyColor.getRGB();
    }

	private int getTransparencyRGB() 
	{
		return fTransparencyRGB;
	}
	
	/** 
	 * will convert an image to a buffered image. unfortunately, you have to
	 * wait while the image loads, or use an image observer.  This method polls
	 * an image observer until drawing is complete.
	 */
	private static BufferedImage bufferImage( Image image ) {
		
		// A JPanel is an ImageObserver, so it can stand in where an observer is needed for size
		// queries.
		ImageObserver dummyObserver = new JPanel();

		// Always fails, because width or height can be -1 while the image is still loading.
		Assertion.wilyAssert( false ); // need to check height/width for (-1)

		BufferedImage bufferedImage = 
			new BufferedImage( image.getWidth( dummyObserver ),
				  			   image.getHeight( dummyObserver ),
				  			   BufferedImage.TYPE_INT_ARGB );
	
		PollDrawCompleteImageObserver pollDrawCompleteImageObserver =
			new PollDrawCompleteImageObserver();
		Graphics g = bufferedImage.getGraphics();
		// Returns false while the image is still loading, and the observer then reports progress.
		boolean drawComplete = g.drawImage( image, 0, 0, pollDrawCompleteImageObserver );
		
		// poll if needed.
		if (!drawComplete) {
			// Busy-waits with no sleep until the observer sees ALLBITS, ABORT or ERROR.
			while (!pollDrawCompleteImageObserver.isDrawComplete()) {} // poll
			// Drawn again once loading is done, so every pixel reaches the buffer.
			drawComplete = g.drawImage( image, 0, 0, dummyObserver ); 
			Assertion.wilyAssert( drawComplete );
		}
		
		return bufferedImage;
	}
	
	/**
	 * The decorator image is drawn over the original image wherever it
	 * overlaps, except for pixels in the transparency color.
	 * @see java.awt.image.RGBImageFilter#filterRGB(int, int, int)
	 */
	public int filterRGB( int x, int y, int rgb )
	{
		int newRGB;
		// Only pixels inside the decorator's rectangle are touched. For example, offset 10 with
		// width 16 covers x from 10 to 25.
		if ( (x >= getXOffset()) &&
				 (y >= getYOffset()) &&
				 (x < getXOffset() + getDecoratorWidth()) &&
				 (y < getYOffset() + getDecoratorHeight()) ) 
		{
			newRGB = getRGBForDecorator( x - getXOffset(),
										  y - getYOffset() );
			if ( newRGB == getTransparencyRGB() ) {
				newRGB = rgb;
			}
		} else {
			newRGB = rgb;
		}
		return newRGB;
	}

	private int getXOffset() {
		return fXOffset;
	}
	private int getYOffset() {
		return fYOffset;
	}
	private int getDecoratorWidth() {
		return fBufferedDecorator.getWidth();
	}
	private int getDecoratorHeight() {
		return fBufferedDecorator.getHeight();
	}
	private int getRGBForDecorator( int x, int y ) {
		return fBufferedDecorator.getRGB( x, y );
	}
	
	/**
	 * Needs only the completion flag, which may be set from the image loading thread.
	 */
	static class PollDrawCompleteImageObserver implements ImageObserver
	{
		// this info could come in on another thread...
		private boolean fDrawComplete = false;

		public PollDrawCompleteImageObserver() {
			super();
		}
		
		/**
		 * checks for an abort, error or all bits available flag.
		 * if one is there drawing is complete and we return false,
		 * otherwise we're still loading, so return true.
		 * @see java.awt.image.ImageObserver#imageUpdate(java.awt.Image, int, int, int, int, int)
		 */
		public boolean imageUpdate( Image img,
									int infoflags,
									int x,
									int y,
									int width,
									int height )
		{
			
			if ( (infoflags & ABORT) != 0 ||
				 (infoflags & ERROR) != 0 ||
				 (infoflags & ALLBITS) != 0 ) {
				fDrawComplete = true;
			}
			
			Assertion.wilyAssert(	((infoflags & ABORT) == 0) &&
					  	((infoflags & ERROR) == 0 ) );
			// Returning false tells the loader to stop sending updates.
			return !fDrawComplete;
		}

		public boolean isDrawComplete() {
			return fDrawComplete;
		}
	}
	
}
