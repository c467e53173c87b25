package com.dorratra.ui.widget;

import com.dorratra.ui.KWilyUserInterfaceConstants;
import com.dorratra.ui.ThresholdValue;
import com.dorratra.util.Range;
import com.dorratra.util.Scale;
import com.dorratra.wilyassert.Assertion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides an abstract description for a class 
 * that renders a value that falls within a continuous domain. 
 */
public abstract class AContinuousValueDisplayWidget implements KWilyUserInterfaceConstants, IWidget { 

	////////////////////////////////////////
	////////////////////////////////////////
	//// ATTRIBUTES ////////////////////////
	
	private double fHoleValue;
	
	/**
	 * A protected attribute that
	 * is meant for internal use by subclasses only.
	 * General clients should just use the service methods that are public.
	 */
	protected Scale fScale;
	
	/**
	 * The threshold to represent; may be null.
	 */
	protected ThresholdValue fThreshold;
	
	/**
	 * Protected allows subclasses to write their
	 * caches as needed while requiring general clients to get the current value
	 * using its accessor method. 
	 */
	protected double fCurrentValue;


	////////////////////////////////////////
	////////////////////////////////////////
	//// CONSTRUCTORS
	
	/**
	 * The default constructor is not to be used.
	 */
	private AContinuousValueDisplayWidget() { 
		super();
	}

	/**
	 * Creates the widget with a default Scale and no threshold.
	 */
	public AContinuousValueDisplayWidget(double holeValue) {
		// The default Scale is created here, so each widget built through this constructor gets
		// its own Scale instance rather than a shared one.
		this(holeValue, new Scale());
	}

	/**
	 * Creates the widget with the given Scale and no threshold.
	 */
	public AContinuousValueDisplayWidget(double holeValue, Scale scale) {
		this(holeValue, scale, null) ;
	}

	/**
	 * Creates the widget with the given Scale and threshold, which may be null.
	 */
	public AContinuousValueDisplayWidget(double holeValue, Scale scale, ThresholdValue threshold) {
		super();
		// The hole value is set only here, because setHoleValue is private and has no other
		// caller; after construction the hole value never changes.
		this.setHoleValue(holeValue);
		this.setScale(scale);
		// A null threshold is allowed; getRangeStyles then falls back to the neutral no-threshold
		// styles.
		fThreshold = threshold;
	}

	////////////////////////////////////////
	////////////////////////////////////////
	//// SERVICE METHODS
	
	/**
	 * Draw the IWidget into the provided graphics object.
	 * @param graphics A graphics object ready for the subclass to render itself into.
	 * @param renderingSize The Dimension that negociates size withe ParentComponent	
	 */
	public abstract void draw(Graphics graphics, Dimension renderingSize);

	/**
	 * Sets the current value that is managed by this gauge.
	 * @param aValue Value that has to be included in the scale.
	 */
	public synchronized void setCurrentValue(double aValue) {
		// This only stores the value and does not touch fScale, so a value outside the scale is
		// not made visible unless expandRange is called as well.
		this.fCurrentValue = aValue;
	}
	
	/**
	 * Provides read access to the current value being managed by this gauge.
	 * @return A double that is the current value being managed by this gauge.
	 */
	protected synchronized double getCurrentValue() {
		return this.fCurrentValue;
	}
	
	/**
	 * Expands the scale of this gauge 
	 * so that it encompasses the given value.
	 * @param aValue Value that has to be included in the scale.
	 */
	public synchronized void expandRange(double aValue) {
		this.fScale.expandScale(aValue);
	}
	
	/**
	 * Collapses this gauge's scale to the provided range.
	 * @param newRange Range you hope to contain.
	 */
	public synchronized void collapseRange(Range newRange) {
		this.fScale.collapseScale(newRange);
	}
	
	
	/**
	 * Sets the hole value; used at initialization time only.
	 * @param holeValue Double representing the hole, which is the numerical internal origin
	 * of the scale
	 */
	private void setHoleValue(double holeValue) {
		this.fHoleValue = holeValue;
	}
	
	/**
	 * Provides read access to the hole value, also called the origin.
	 * @return A double representing the hole value.
	 */
	protected double getHoleValue() {
		return this.fHoleValue;
	}
	
	/**
	 * @return A boolean indicating whether the current value is equal to the hole value.
	 */
	protected boolean currentValueIsHoleValue() {
		boolean result = false;
		// This is an exact double comparison, so a current value that differs from the hole value
		// only by rounding error does not count as the hole.
		if(this.getCurrentValue() == this.getHoleValue()) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Sets the scale on which the widget will be drawn.
	 * @param newScale The Scale that is assigned to the widget.
	 */
	public synchronized void setScale(Scale newScale) {
		this.fScale = newScale;
	}
	
	/**
	 * Provides read access to the scale for inspection purposes only.
	 * @return A Scale object that no client is entitled to remain in possession of.
	 */
	public synchronized Scale getScale() {
		return (this.fScale);
	}
	
	/**
	 * Retrieves the ThresholdValue object that is 
	 * currently managed by this AContinuousValueDisplayWidget.
	 * @return The ThresholdValue that is managed by this object.
	 */
	public ThresholdValue getThresholdValue() {
		return (this.fThreshold);
	}

	/**
	 * @return A boolean indicating whether this AContinuousValueDisplayWidget 
	 * is managing a ThresholdValue or not.
	 */
	protected boolean hasThreshold() {
		boolean result = false;
		if(this.fThreshold != null) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns an unfilled Style with the empty color.
     * @return the default style to be used outside the range of actual values
	 */
	private Style getDefaultRangeStyle() {
		return new Style(kSharedEmptyColor, false);
	}
	
	/**
	 * @return A Style that is filled with a neutral color.
	 */
	private Style getNoThresholdRangeStyle() {
		return new Style(kSharedNeutralColor, true);
	}
	
	/**
	 * Returns a Style that represents neutral but under-threshold behaviour.
	 * @return A Style that is filled with an unobtrusive / positive color.
	 */
	private Style getBelowThresholdStyle() {
		return new Style(kSharedUnderThresholdColor, true);
	}
	
	/**
	 * Returns a RangeStyle with warning color (typically yellow) 
	 * when current value is *between* yellow threshold and red threshold.
	 * @return A Style that is filled with the usual warning color.
	 */
	private Style getWarningThresholdExceededStyle() {
		return new Style(kSharedWarningThresholdColor, true);
	}
	
	/**
	 * Returns a RangeStyle with the usual Danger color 
	 * when current value is *beyond* red threshold.
	 * @return A Style that is filled with the usual Danger color
	 */ 
	private Style getDangerThresholdExceededStyle() {
		return new Style(kSharedDangerThresholdColor, true);
	}
	
	
	/**
	 * Returns a Color object that corresponds to the color 
	 * that was configured for the bar of this AContinuousValueDisplayWidget 
	 * that is portraying its current value.
	 * @return The Color object that corresponds to the color 
	 * that was configured for the bar of this AContinuousValueDisplayWidget.
	 */
	public Color getBarColor() {
		// The styles are rebuilt on every call from the current threshold and value, so the color
		// always follows the latest setCurrentValue and is never cached.
		return (this.getRangeStyles(this.getThresholdValue(), this.getCurrentValue()).
				getRawStyleForValue(this.getCurrentValue()).getColor());
	}
	
	/**
	 * Computes the RangeStyle to be used.
	 * @param threshold The threshold value that is to be represented.
	 * @param c The current value.
	 * @return A RangeStyle object suitable for representing the
	 * threshold and current value combination.
	 */
	protected RangeStyles getRangeStyles(ThresholdValue threshold, double c) {
		RangeStyles result = null;
		// The branch order matters: hasCaution is only asked of a non-null threshold, and the two
		// compute methods assert the caution state that this dispatch guarantees.
		if(threshold == null) {	
			result = this.computeNoThresholdRangeStyles(c);
		}
		else if(threshold.hasCaution()) {
			result = this.computeFullThresholdRangeStyles(threshold, c);
		}
		else {
			result = this.computePartialThresholdRangeStyles(threshold, c);
		}
		return result;
	}
	
	/**
	 * Computes the applicable RangeStyle when no Threshold object is set.
	 * @param c The current value with respect to which
	 * the RangeStyles object is being computed.
	 * @return A RangeStyles object configured to use the usual neutral color, 
	 * so that the current value is always displayed in a neutral color.
	 */
	private RangeStyles computeNoThresholdRangeStyles(double c) {
		RangeStyles result = new RangeStyles(this.getDefaultRangeStyle());
		// The filled range runs from 0 to c, so the origin used here is always 0.0 and never the
		// hole value; getRawStyleForValue(c) still falls inside this range.
		Range r = new Range(0.0d, c);
		result.addRangeStyle(r, this.getNoThresholdRangeStyle());
		result.setOrigin(0.0);
		result.setCurrentValue(c);
		return result;
	}

	/**
	 * Computes the applicable RangeStyle when only a 
	 * danger Threshold value is configured.
	 * @param thresholdValue The ThresholdValue to be represented by this widget.
	 * It must have no caution attached (it must be a partial threshold).
	 * @param c The current value.
	 * @return A RangeStyles object suitable for representing the
	 * threshold and current value combination. 
	 */
	private RangeStyles computePartialThresholdRangeStyles(ThresholdValue thresholdValue, double c) {
		Assertion.wilyAssert((thresholdValue != null) && !thresholdValue.hasCaution());
		RangeStyles result = null;
		double red = thresholdValue.getDangerValue();
		result = new RangeStyles(this.getDefaultRangeStyle());
		//// the below-threshold range is closed at both ends, the exceeded range is open at the threshold
		if (thresholdValue.isGreaterThanComparison()) { 
			// The red boundary is closed in this range and open in the next one, so a value
			// exactly equal to red is shown as below threshold, not as danger.
			result.addRangeStyle(new Range(- Double.POSITIVE_INFINITY, red, true, true), this.getBelowThresholdStyle());
			result.addRangeStyle(new Range(red, Double.POSITIVE_INFINITY, false, true), this.getDangerThresholdExceededStyle());
		} else { 
			// Here the range bounds are passed from high to low, which relies on Range accepting a
			// reversed pair.
			result.addRangeStyle(new Range(Double.POSITIVE_INFINITY, red,  true, true), this.getBelowThresholdStyle());
			result.addRangeStyle(new Range(red, Double.NEGATIVE_INFINITY, false, true), this.getDangerThresholdExceededStyle());
		}
		result.setOrigin(0.0);
		result.setCurrentValue(c);
		return result;
	}
	
	/**
	 * Computes the applicable RangeStyle when both a caution and a danger Threshold value is configured.
	 * @param threshold The ThresholdValue to represent, which must have caution attached.
	 * @param c The current value, with respect to which the RangeStyles object is being computed.
	 * @return A RangeStyles object suited for representing the threshold and current value combination.
	 */
	private RangeStyles computeFullThresholdRangeStyles(ThresholdValue threshold, double c) {
		Assertion.wilyAssert((threshold != null) && threshold.hasCaution());
		RangeStyles result = new RangeStyles(this.getDefaultRangeStyle());
		double yellow = threshold.getCautionValue();
		double red = threshold.getDangerValue();
		double newOrigin;
		//// the decision on whether to close threshold boundaries 
		//// is kinda arbitrary here. 
		//// they give ranges a little confusing due to shared edges
		//// but they ensure the widget makes sense in the whole scale, not in local parts only.
		if (threshold.isGreaterThanComparison()) {
			result.addRangeStyle(new Range(-  Double.POSITIVE_INFINITY, yellow, true, true), this.getBelowThresholdStyle());
			result.addRangeStyle(new Range(yellow, red, false,  true), this.getWarningThresholdExceededStyle());
			result.addRangeStyle(new Range(red, + Double.POSITIVE_INFINITY, false,  true), this.getDangerThresholdExceededStyle());
			//// negative caution values move the origin to negative infinity,
			//// otherwise the origin is zero.
			if (yellow < 0) {
				newOrigin = Double.NEGATIVE_INFINITY;
			} else {
				newOrigin = 0.0d;
			}
		} else {
			// For the opposite comparison the same three bands are built in the falling direction.
			// With yellow = 20 and red = 5, the ranges are [20, +inf), [5, 20) and (-inf, 5),
			// which are open at the lower end.
			result.addRangeStyle(new Range(Double.POSITIVE_INFINITY, yellow,  true, true), this.getBelowThresholdStyle());
			result.addRangeStyle(new Range(yellow, red, false, true), this.getWarningThresholdExceededStyle());
			result.addRangeStyle(new Range(red,  Double.NEGATIVE_INFINITY, false, true), this.getDangerThresholdExceededStyle());
			//// same as above for the opposite direction
			if (yellow > 0) {
				newOrigin = Double.POSITIVE_INFINITY;
			} else {
				newOrigin = 0.0d;
			}
		}
		// The origin and current value are used only by the masked, adjusted and current-range
		// queries; getRawStyleForValue ignores them.
		result.setOrigin(newOrigin);
		result.setCurrentValue(c);
	
		return result;
	}

	
	////////////////////////////////////////
	////////////////////////////////////////
	//// INNER CLASSES
	
	/**
	 * Descrbes the view that will be used to represent a range on this gauge.
	 */
	protected static class Style {
		/**
		 * A Style is immutable after construction, and each getter in the outer class returns a
		 * new instance.
		 */
		private Color fColor;
		private boolean fFill;
		
		public Style(Color color, boolean isFilled) {
			super();
			this.fColor = color;
			this.fFill = isFilled;
		}
		
		/**
		 * @return The Color to be used in the representation of this range.
		 */
		public Color getColor() {
			return (this.fColor); 
		}
		
		/**
		 * @return A boolean indicating if this range is represented by color fill or border.
		 */
		public boolean isFilled() {
			return (this.fFill);
		}
		
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append(this.getClass().getName());
			buffer.append(": ");
			buffer.append("color = ");
			buffer.append(this.fColor);
			buffer.append(", ");
			buffer.append("fill = ");
			buffer.append(this.fFill);
			return (buffer.toString());
		}
	}
	
	
	/**
	 * Provides the view for each particular range that will be rendered on the gauge.
	 */
	protected static class RangeStyles { 
		private Style fDefaultStyle;
		/**
		 * This table maps each Range to its Style. Keys are compared with Range's own equals and
		 * hashCode, so adding an equal range replaces the earlier style.
		 */
		private Hashtable fRangeToStyleMap;
		private double fOrigin;
		private double fCurrentValue;

		public RangeStyles(Style defaultStyle) {
			super();
			this.fDefaultStyle = defaultStyle;
			this.fRangeToStyleMap = new Hashtable();
			this.fOrigin = 0.0;
			this.fCurrentValue = 0.0;
		}

		public void addRangeStyle(Range r, Style style) {
			this.fRangeToStyleMap.put(r, style);
		}
		public void setOrigin(double so) {
			this.fOrigin = so;
		}
		public void setCurrentValue(double cv) { 
			this.fCurrentValue = cv;
		}
		/**
		 * Provides the RangeStyle that corresponds to the indicated value.
		 * @param value A double with respect to which the proper RangeStyle must be sought.
		 * @return A new RangeStyle that describes what range contains the value provided.
		 */
		public Style getRawStyleForValue(double value) {
			Style result =  null;
			// Hashtable enumeration order is unspecified, so where two ranges share an edge value,
			// which style wins depends on that order. The loop stops at the first match.
			for(Enumeration iterator = this.fRangeToStyleMap.keys(); iterator.hasMoreElements() && result == null;) {
				Range r = (Range)iterator.nextElement();
				if(r.valueInRange(value)) {
					result =  (Style) this.fRangeToStyleMap.get(r);
				}
			}
			// A value that no range covers, including NaN if Range rejects it, falls back to the
			// default unfilled style.
			if(result == null) {
				result =  this.fDefaultStyle;
			}
			return result;
		}
		/**
		 * Provides the RangeStyle that corresponds to the indicated value.
		 * The difference with getRawStyleForValue is that this one 
		 * clamps anything that is beyond the current value
		 * (colors it as DefaultStyle)
		 * @param value A double with respect to which the proper RangeStyle must be sought.
		 * @return A new RangeStyle that describes what range contains the value provided.
		 * or the DefaultStyle if the value provided is outside the origin-to-current value range.
		 */
		public Style getMaskedStyleForValue(double value) {
			// Range(origin, current) is used with the origin first even when the current value is
			// below it, as in the reversed threshold ranges.
			Range r = new Range(this.fOrigin, this.fCurrentValue);
			Style result =  null;
			if(r.valueInRange(value)) {
				result =  this.getRawStyleForValue(value);
			}
			else {
				result =  this.fDefaultStyle;
			}
			return result;
		}
		/**
		 * Provides the RangeStyle that corresponds to the current value of this RangeStyles,
		 * which otherwise is the very style that the gauge's bar is filled with.
		 * The difference with getRawStyleForValue is that this one 
		 * clamps anything that is beyond the current value
		 * (colors it as DefaultStyle)
		 * @param value A double with respect to which the proper RangeStyle must be sought.
		 * @return The style of the current value 
		 * or the DefaultStyle if the value provided does not belong to the origin-to-current value range.
		 */
		public Style getAdjustedStyleForValue(double value) {
			Style result =  null;
			Range currentRange = this.getCurrentValueRange();
			if(currentRange.valueInRange(value)) {
				// Every value inside origin-to-current gets the current value's style, so the
				// whole bar is drawn in a single color rather than banded.
				result =  this.getRawStyleForValue(this.fCurrentValue);
			}
			else {
				result =  this.fDefaultStyle;
			}
			return result;
		}
		
		/**
		 * @return A Style that represents the style that has been configured
		 * for a range containing the provided range, or the default style.
		 * @param r The Range for which a Style is being sought.
		 */
		public Style getStyleForRange(Range r) {
			Style result =  null;
			for(Enumeration iterator = this.fRangeToStyleMap.keys(); iterator.hasMoreElements() && result == null;) {
				Range customRange = (Range)iterator.nextElement();
				// This matches only a configured range that contains all of r; a range that
				// straddles two bands gets the default style.
				if(customRange.contains(r)) {
					result =  (Style)this.fRangeToStyleMap.get(customRange);
				}
			}
			if(result == null) {
				result =  this.fDefaultStyle;
			}
			return result;
		}
		
		/**
		 * @return A new RangeStyle that represents this RangeStyles's current value.
		 */
		public Style getCurrentValueStyle() {
			return this.getRawStyleForValue(this.fCurrentValue);
		}
		
		/**
		 * @return A new Range that represents the range of values from origin to the current value.
		 */
		public Range getCurrentValueRange() {
			return new Range(this.fOrigin, this.fCurrentValue);
		}
		
		public String toString() {
			return (this.fRangeToStyleMap.toString());
		}
	}
	
}
