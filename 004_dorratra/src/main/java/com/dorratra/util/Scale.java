package com.dorratra.util;

import com.dorratra.util.xml.BadlyFormedXMLException;
import com.dorratra.util.xml.NodeListElementIterator;
import com.dorratra.util.xml.XMLAssistant;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Scale holds the min and max of a scale together with their default values, and whether
 * either end is automatically expanded to include a value that would otherwise exceed the
 * min-max range, or automatically collapsed around a range of values.
 */
public class Scale implements Externalizable {
	private static final long serialVersionUID = 4648691300105478300L;
    
    /**
     * Expanded or collapsed bounds are rounded to this many decimal places.
     */
    private static final int kFriendlyDecimalPlaces = 1;
    /**
     * A headroom of 0.10 adds 10% around the values when the scale expands or collapses.
     */
    private static final double kFriendlyHeadroom = 0.10; // percentage as a decimal : the extra room
        // that is reserved around the values when the scale is expanded or collapsed
    
	/* elements of the min/max bounds */
		private double fMin = 0;
		/**
		 * These initial values give the no-arg constructor its 0..10 scale. fDefaultMin and
		 * fDefaultMax start at the same values.
		 */
		private double fMax = 10;
		// access : in methods : getMin, getMax, getBreadth
        
        /**
          * sets both the min and the max
          */
		public void setBounds(int min, int max) {
            // int and long arguments are widened to double. A long above 2^53 may lose precision.
            fMin = min;
            fMax = max;
        }
        
		public void setMin(int min) {
        	fMin = min;
        }
        
		public void setMax(int max) {
            fMax = max;
        }
        
		public void setMin(long min) {
        	fMin = min;
        }
        
		public void setMax(long max) {
            fMax = max;
        }
        
		/**
		 * <code>getMin</code>
		 *
		 * @return <code>double</code> the min that has been set
		 */
		public double getMin() {
            return fMin;
        }
        
		/**
		 * <code>getMax</code>
		 *
		 * @return <code>double</code> the max that has been set
		 */
		public double getMax() {
            return fMax;
        }
        
        /**
          * <code>getBreadth()</code>
          *
          * @return <code>double</code> the range or breadth of the scale.
          */
        public double getBreadth() {
            return fMax - fMin;
        }

	/* default min and max elements */
		private double fDefaultMin = 0;
		
		/**
		 * <code>setDefaultMin</code> for convenience.
		 */
		public void setDefaultMin(int min) {
		    fDefaultMin = min;
		}

		/**
		 * <code>setDefaultMax</code> for convenience.
		 */
		public void setDefaultMax(int max) {
		    fDefaultMax = max;
		}
		
		/**
		 * <code>setDefaultMin</code> for convenience.
		 */
		public void setDefaultMin(long min) {
		    fDefaultMin = min;
		}

		/**
		 * <code>setDefaultMax</code> for convenience.
		 */
		public void setDefaultMax(long max) {
		    fDefaultMax = max;
		}

		/**
		 * <code>getDefaultMin</code> used if the scale needs to be reset, this function allows
		 * you to find out what the returned min will be.
		 *
		 * @return <code>double</code> the default min (the min value for the scale upon reset)
		 */
		public double getDefaultMin() {
		    return fDefaultMin;
		}

		private double fDefaultMax = 10;

		/**
		 * <code>getDefaultMax</code> used if the scale needs to be reset, this function allows
		 * you to find out what the returned max will be.
		 *
		 * @return <code>double</code> the default max (the max value for the scale upon reset)
		 */
		public double getDefaultMax() {
		    return fDefaultMax;
		}

	/* reset functions for using min and max values */
		/**
		 * <code>resetMinToDefault</code> Resets to min value to whatever is the default
		 */
		public void resetMinToDefault() {
		    fMin = fDefaultMin;
        }
		
		/**
		 * <code>resetMaxToDefault</code> Resets the max value to whatever the default is
		 */
		public void resetMaxToDefault() {
            fMax = fDefaultMax;
        }

		/**
		 * <code>resetToDefault</code> resets the value of the max and min to the defaults
		 */
		public void resetToDefault() {
            fMin = fDefaultMin;
            fMax = fDefaultMax;
        }

	/* elements of the autoexpand group */
		private boolean fAutoExpandMax = true;
		private boolean fAutoExpandMin = true;

		/**
		 * Makes the scale expand in both directions should a value otherwise
		 * not fit into the scale range.
		 *
		 * @param autoExpand <code>boolean</code> true if auto expand should be
		 *  performed, false if otherwise.
		 */
			public void setAutoExpand(boolean autoExpand) {
				fAutoExpandMin = autoExpand;
				fAutoExpandMax = autoExpand;
			}

			public void setAutoExpandMax(boolean autoExpandMax) {
				fAutoExpandMax = autoExpandMax;
			}

			public void setAutoExpandMin(boolean autoExpandMin) {
				fAutoExpandMin = autoExpandMin;
			}

		/**
		 * Returns whether the scale will expand on the min side, should a value
		 * otherwise not fit into the scale range.
		 *
		 * @return boolean true if expand min will occur, false if otherwise.
		 */
		public boolean getAutoExpandMin() {
		     return fAutoExpandMin;
		}

		/**
		 * Returns whether the scale will expand on the max side, should a value
		 * otherwise not fit into the scale range.
		 *
		 * @return boolean true if expand max will occur, false if otherwise.
		 */
		public boolean getAutoExpandMax() {
			return fAutoExpandMax;
		}

		/**
		 * Compute whether the scale auto-expand state for minimums
		 *  meaning a change to the min is permitted.
		 *  This compuation takes autoCollapse setting into account.
		 */
		public boolean getAutoExpandMinDerived() {
			// Collapse takes precedence: while collapse is on for a side, that side does not
			// report plain auto-expand.
			return fAutoExpandMin && !fAutoCollapseMin;
		}

		/**
		 * Compute whether the scale is can be expanded for maximums,
		 *  meaning a change to the max is permitted.
		 *  This compuation takes autoCollapse setting into account.
		 */
		public boolean getAutoExpandMaxDerived() {
			return fAutoExpandMax && !fAutoCollapseMax;
		}

		/**
		 * Auto-scale means expand and collapse are both on for that side.
		 */
		public boolean getAutoScaleMin() {
			return fAutoExpandMin && fAutoCollapseMin;
		}

		public boolean getAutoScaleMax() {
			return fAutoExpandMax && fAutoCollapseMax;
		}

	/* elements of the autocollapse group */
		private boolean fAutoCollapseMax = false;
		private boolean fAutoCollapseMin = false;

		/**
		 * Makes the scale collapse in both directions should a value otherwise
		 *  be greatly inside of the scale range. You may not want this to occur
		 *  in many situations (auto-scroll, auto-zoom, etc).
		 *
		 * @param autoCollapse <code>boolean</code> true if auto collapse should be
		 *  performed, false if otherwise.
		 */
			public void setAutoCollapse(boolean autoCollapse) {
				fAutoCollapseMin = autoCollapse;
				fAutoCollapseMax = autoCollapse;
			}

			public void setAutoCollapseMax(boolean autoCollapseMax) {
				fAutoCollapseMax = autoCollapseMax;
			}

			public void setAutoCollapseMin(boolean autoCollapseMin) {
				fAutoCollapseMin = autoCollapseMin;
			}

		/**
		 * Sets both auto expand and auto collapse for the min side.
		 */
		public void setAutoScaleMin(boolean autoScale) {
			setAutoExpandMin(autoScale);
			setAutoCollapseMin(autoScale);
		}

		/**
		 * Sets both auto expand and auto collapse for the max side.
		 */
		public void setAutoScaleMax(boolean autoScale) {
			setAutoExpandMax(autoScale);
			setAutoCollapseMax(autoScale);
		}

		/**
		 * Returns whether the scale will collapse on the min side, should a value
		 *  otherwise be greatly inside of the scale range.
		 *
		 * @return boolean true if collapse min will occur, false if otherwise.
		 */
		public boolean getAutoCollapseMin() {
			return fAutoCollapseMin;
		}

		/**
		 * Returns whether the scale will collapse on the max side, should a value
		 *  otherwise be greatly inside of the scale range.
		 *
		 * @return boolean true if collapse max will occur, false if otherwise.
		 */
		public boolean getAutoCollapseMax() {
			return fAutoCollapseMax;
		}

	/* Scale constructors */

	/**
	 * Construct a Scale with min and max to 0 - 10
	 */
	public Scale() {
		// do nothing; members are already 0..10
    }

	/**
	 * Constructs a scale with the given min and max, which are also used as defaults.
	 * Auto expand and auto collapse are turned off.
	 *
	 * @param min <code>double</code>
	 * @param max <code>double</code>
	 */
	public Scale(double min, double max) {
		fDefaultMin = min;
		fMin = min;
		fDefaultMax = max;
		fMax = max;

		// This constructor always turns off every auto flag, whatever the field initializers hold.
		fAutoExpandMax = false;
		fAutoExpandMin = false;
		fAutoCollapseMax = false;
		fAutoCollapseMin = false;
	}
	
	/**
	 * @param min <code>double</code>
	 * @param max <code>double</code>
	 * @param defaultMin <code>double</code>
	 * @param defaultMax <code>double</code>
	 * @param autoExpandMin <code>boolean</code>
	 * @param autoExpandMax <code>boolean</code>
	 * @param autoCollapseMin <code>boolean</code>
	 * @param autoCollapseMax <code>boolean</code>
	 */
    public Scale(
    	double min,
    	double max,
    	double defaultMin,
    	double defaultMax,
   	    boolean autoExpandMin,
   	    boolean autoExpandMax,
    	boolean autoCollapseMin,
    	boolean autoCollapseMax
	){
    	fMin = min;
    	fMax = max;
    	fDefaultMin = defaultMin;
    	fDefaultMax = defaultMax;

    	fAutoExpandMax = autoExpandMax;
    	fAutoExpandMin = autoExpandMin;
    	fAutoCollapseMax = autoCollapseMax;
    	fAutoCollapseMin = autoCollapseMin;
	}

	/**
	 * <code>Scale</code>
	 * constructs a scale from the child elements of the given XML element
	 *
	 * @param element <code>Element</code> the element containing the scale values
	 *
	 * @exception BadlyFormedXMLException if the element cannot be parsed
	 */
    public Scale(Element element) throws BadlyFormedXMLException {
		// Children are read by position, not by name. The order must match the appendChild order
		// in doCreateDOMElement, which writes ScaleMin through ScaleAutoCollapseMax. The element
		// passed in is the Scale element that method creates.
		NodeListElementIterator scaleElementIterator = new NodeListElementIterator(element);
		Element scaleMinElement = scaleElementIterator.nextXMLElement();
		fMin = XMLAssistant.parseDOMElementAsDouble(scaleMinElement, kScaleMinElementName);
		Element scaleMaxElement = scaleElementIterator.nextXMLElement();
		fMax = XMLAssistant.parseDOMElementAsDouble(scaleMaxElement, kScaleMaxElementName);
		Element scaleDefaultMinElement = scaleElementIterator.nextXMLElement();
		fDefaultMin = XMLAssistant.parseDOMElementAsDouble(scaleDefaultMinElement, kScaleDefaultMinElementName);
		Element scaleDefaultMaxElement = scaleElementIterator.nextXMLElement();
		fDefaultMax = XMLAssistant.parseDOMElementAsDouble(scaleDefaultMaxElement, kScaleDefaultMaxElementName);
		Element scaleAutoExpandMinElement = scaleElementIterator.nextXMLElement();
		fAutoExpandMin = XMLAssistant.parseDOMElementAsBoolean(scaleAutoExpandMinElement, kScaleAutoExpandMinElementName);
		Element scaleAutoExpandMaxElement = scaleElementIterator.nextXMLElement();
		fAutoExpandMax = XMLAssistant.parseDOMElementAsBoolean(scaleAutoExpandMaxElement, kScaleAutoExpandMaxElementName);
		Element scaleAutoCollapseMinElement = scaleElementIterator.nextXMLElement();
		fAutoCollapseMin = XMLAssistant.parseDOMElementAsBoolean(scaleAutoCollapseMinElement, kScaleAutoCollapseMinElementName);
		Element scaleAutoCollapseMaxElement = scaleElementIterator.nextXMLElement();
		fAutoCollapseMax = XMLAssistant.parseDOMElementAsBoolean(scaleAutoCollapseMaxElement, kScaleAutoCollapseMaxElementName);
	}

	/* methods relating to the auto expansion and auto collapsing of scale */

	/**
	 * Returns whether the specified value lies within the min and max range
	 */
	public boolean withinBounds(double value) {
		// Both ends are inclusive.
		return (fMin <= value) && (fMax >= value);
	}

	/**
	 * <code>expandScale</code> expands the scale to include the value if it lies outside
	 *  the bounds, then rounds min and max.
	 *
	 * @param value <code>double</code> the value which needs to be graphed.
	 */
	public void expandScale(double value) {
		// Nothing changes, and no rounding happens, when the value already fits.
		if (!withinBounds(value) ) {
			rawExpandScale(value, kFriendlyHeadroom);
			// Rounding comes after the expansion, so the rounded bound may land slightly inside
			// the headroom.
			fMin = WilyMath.roundToDecimal(fMin, kFriendlyDecimalPlaces);
			fMax = WilyMath.roundToDecimal(fMax, kFriendlyDecimalPlaces);
		}
	}

	/**
	 * <code>collapseScale</code> collapses the scale around the given range and rounds
	 *  min and max if the scale changed.
	 *
	 * @param range <code>Range</code> range representing the observations.
	 */
	public void collapseScale(Range range) {
		// Rounding is applied only when the collapse actually moved a bound.
		if (rawCollapseScale(range, kFriendlyHeadroom) ) {
			fMin = WilyMath.roundToDecimal(fMin, kFriendlyDecimalPlaces);
			fMax = WilyMath.roundToDecimal(fMax, kFriendlyDecimalPlaces);
		}
	}

	/**
	 * <code>rawExpandScale</code>
	 *
	 * @param value <code>double</code> the value which needs to be graphed
	 * @param headroom <code>double</code> 0.1 yields a 10% hearoom above the value, thus allowing
	 *  the line not to go past the top edge of the graph.
	 */
	public void rawExpandScale(double value, double headroom) {
		// The headroom pushes min below and max above the value, whatever its sign. For headroom
		// 0.1: value 50 gives min 45 and max 55, value -50 gives min -55 and max -45, and value 0
		// gives 0 and 0.
		double min =
			(value < 0) ?
			(value * (1 + headroom) ) :
			(value * (1 - headroom) );

		double max =
			(value > 0) ?
			(value * (1 + headroom) ) :
			(value * (1 - headroom) );

		// Expansion only ever widens the scale, never narrows it.
		if (fAutoExpandMin) {
			fMin = (fMin < min) ? fMin : min;
		}
		
		if (fAutoExpandMax) {
			fMax = (fMax > max) ? fMax : max;
		}
	}

	/**
	 * <code>rawCollapseScale</code> is only effective if scale is set to autocollapse-able.
	 *
	 * @param range <code>Range</code> object defining the range of the observations.
	 * @param headroom <code>double</code> 0.2 yields a 20% hearoom above the range represented by the range
	 *  values, thus allowing the line not to go past the top edge of the graph.
	 * @return <code>boolean</code> whether the scale was changed.
	 */
	public boolean rawCollapseScale(Range range, double headroom) {
		// The range bounds are read directly, so an empty Range contributes its placeholder
		// bounds.
		double min = range.getLowerBound();
		double max = range.getUpperBound();
		double scaleLength = max - min;
		// When all observations are equal, the breadth becomes 1/headroom, so the padding below
		// works out to 1 on each side. For example, [4, 4] with headroom 0.1 gives length 10 and
		// bounds 3..5.
		if (scaleLength == 0.0) {
			// THe obervations apparently are values are all precisely the same. There is not range to work with
			scaleLength = 1.0 / headroom;
		}

		// now have have a bit of breathing room around the min and max based on the scale breadth.
		min -= scaleLength * headroom;
		// For example, [10, 20] with headroom 0.1 is padded to 9..21.
		max += scaleLength * headroom;

		boolean changed = false;
		// Collapse only ever narrows a side, and only while that side has collapse turned on.
		if (fAutoCollapseMin && (min > fMin)) {
			fMin = min;
			changed = true;
		}

		if (fAutoCollapseMax && (max < fMax)) {
			fMax = max;
			changed = true;
		}

		// All this data has a minimum bounding requirement as a scale must present a breadth of
		// at least two times the headroom percentage.
		// If a single limit hit the breadth minimum, back that limit off
		double minimumSize = 2.0 * (scaleLength * headroom);
		if (
			changed &&
			(fMax - fMin < minimumSize) )
		{
			// Max is preferred when pushing back out. Min moves only when max is not collapsible.
			if (fAutoCollapseMax) {
				fMax = fMin + minimumSize;
			}
			else {
				fMin = fMax - minimumSize;
			}
		}
		return changed;
	}

	/**
	 * <code>getNicelyFormattedString</code>
	 * statics which vends a nicely formatted number string
	 *
	 * Calls the following method with shorten==true;
	 */
	public static String getNicelyFormattedString(double value) {
		return getNicelyFormattedString(value, true);
	}

	/**
	 * <code>getNicelyFormattedString</code>
	 * statics which vends a nicely formatted number string
	 *
	 * @param value <code>double</code>
	 * @param shorten <code>boolean</code> If TRUE, will approximate to kFriendlyDecimalPlaces, false if we'll have some trailing decimals
	 * @return <code>String</code>
	 * 
	 */
	public static String getNicelyFormattedString(double value, boolean shorten) {
		if (shorten) {
			// This checks whether the value is a whole number that fits in a long. Larger values
			// and NaN fall through to the decimal formatter.
			if ((long)value == value) {
				return NumberFormatter.getNumericalApproximationString((long)value);
			} else {
				return NumberFormatter.getNumericalApproximationString(value, kFriendlyDecimalPlaces);
			}
		} else {
			if ((long)value == value) {
				return NumberFormatter.getNumericalString((long)value);
			} else {
				return NumberFormatter.getNumericalString(value);
			}
		}
	}


		// constants
		private static final String kScaleElementName = "Scale";
		private static final String kScaleMinElementName = "ScaleMin";
		private static final String kScaleMaxElementName = "ScaleMax";
		private static final String kScaleDefaultMinElementName = "ScaleDefaultMin";
		private static final String kScaleDefaultMaxElementName = "ScaleDefaultMax";
		private static final String kScaleAutoExpandMinElementName = "ScaleAutoExpandMin";
		private static final String kScaleAutoExpandMaxElementName = "ScaleAutoExpandMax";
		private static final String kScaleAutoCollapseMinElementName = "ScaleAutoCollapseMin";
		private static final String kScaleAutoCollapseMaxElementName = "ScaleAutoCollapseMax";

		/**
		 * The bounds and flags are appended under a new Scale element, in the order the Element
		 * constructor reads them back.
		 */
		public void doCreateDOMElement(Document doc, Element element) {
			Element scaleElement = doc.createElement(kScaleElementName);
			Element scaleMinElement = XMLAssistant.createDOMElementForDouble(doc, kScaleMinElementName, fMin);
			Element scaleMaxElement = XMLAssistant.createDOMElementForDouble(doc, kScaleMaxElementName, fMax);
			Element scaleDefaultMinElement = XMLAssistant.createDOMElementForDouble(doc, kScaleDefaultMinElementName, fDefaultMin);
			Element scaleDefaultMaxElement = XMLAssistant.createDOMElementForDouble(doc, kScaleDefaultMaxElementName, fDefaultMax);
			Element scaleAutoExpandMinElement = XMLAssistant.createDOMElementForBoolean(doc, kScaleAutoExpandMinElementName, fAutoExpandMin);
			Element scaleAutoExpandMaxElement = XMLAssistant.createDOMElementForBoolean(doc, kScaleAutoExpandMaxElementName, fAutoExpandMax);
			Element scaleAutoCollapseMinElement = XMLAssistant.createDOMElementForBoolean(doc, kScaleAutoCollapseMinElementName, fAutoCollapseMin);
			Element scaleAutoCollapseMaxElement = XMLAssistant.createDOMElementForBoolean(doc, kScaleAutoCollapseMaxElementName, fAutoCollapseMax);

			scaleElement.appendChild(scaleMinElement);
			scaleElement.appendChild(scaleMaxElement);
			scaleElement.appendChild(scaleDefaultMinElement);
			scaleElement.appendChild(scaleDefaultMaxElement);
			scaleElement.appendChild(scaleAutoExpandMinElement);
			scaleElement.appendChild(scaleAutoExpandMaxElement);
			scaleElement.appendChild(scaleAutoCollapseMinElement);
			scaleElement.appendChild(scaleAutoCollapseMaxElement);

			element.appendChild(scaleElement);
		}

	public Object clone() {
		// The two-argument constructor clears the auto flags and overwrites the defaults, so every
		// field is copied back afterwards.
		Scale scale = new Scale(fMin, fMax);
		scale.fDefaultMin = fDefaultMin;
        scale.fDefaultMax = fDefaultMax;
        scale.fAutoExpandMax = fAutoExpandMax;
        scale.fAutoExpandMin = fAutoExpandMin;
        scale.fAutoCollapseMax = fAutoCollapseMax;
        scale.fAutoCollapseMin = fAutoCollapseMin;
        
        return scale;
	}

	/**
	 * Every field takes part in equality, including defaults and auto flags.
	 */
	public boolean equals(Object objScale) {
		if (!(objScale instanceof Scale) ) {
			return false;
		} else {
			Scale scale = (Scale)objScale;

			return 
				(scale.fMin == fMin) &&
				(scale.fMax == fMax) &&
				(scale.fDefaultMin == fDefaultMin) &&
				(scale.fDefaultMax == fDefaultMax) &&
				(scale.fAutoExpandMax == fAutoExpandMax) &&
				(scale.fAutoExpandMin == fAutoExpandMin) &&
				(scale.fAutoCollapseMax == fAutoCollapseMax) &&
				(scale.fAutoCollapseMin == fAutoCollapseMin);
		}
	}

	/**
	 * This covers the same fields as equals, so equal scales hash alike except where == and
	 * Double.hashCode disagree.
	 */
	public int hashCode() {
		// most of these have outrageously arbitrary values
		int hash = 17;
		hash = (hash * 37) + (fAutoExpandMax ? 34573 : 343460);
		hash = (hash * 37) + (fAutoExpandMin ? 38457 : 340);
		hash = (hash * 37) + (fAutoCollapseMax ? 47 : 3459);
		hash = (hash * 37) + (fAutoCollapseMin ? 48762 : 12265);
		hash = (hash * 37) + new Double(fMin).hashCode();
		hash = (hash * 37) + new Double(fMax).hashCode();
		hash = (hash * 37) + new Double(fDefaultMin).hashCode();
		hash = (hash * 37) + new Double(fDefaultMax).hashCode();
		return hash;
	}

	public String toString() {
		return
			new StringBuffer()
				.append(this.getClass().getName() )
				.append(", min: ")
				.append(fMin)
				.append(", max: ")
				.append(fMax)
				.append(", defaultMin: ")
				.append(fDefaultMin)
				.append(", defaultMax: ")
				.append(fDefaultMax)
				.append(", autoExpandMin: ")
				.append(fAutoExpandMin)
				.append(", autoExpandMax: ")
				.append(fAutoExpandMax)
				.append(", autoCollapseMin: ")
				.append(fAutoCollapseMin)
				.append(", autoCollapseMax: ")
				.append(fAutoCollapseMax)
				.toString();
	}
	
	/**
	 * This write order must match readExternal exactly. It differs from the XML order:
	 * AutoExpandMax comes before AutoExpandMin here.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeDouble(fMin);
		out.writeDouble(fMax);
		out.writeDouble(fDefaultMin);
		out.writeDouble(fDefaultMax);
		out.writeBoolean(fAutoExpandMax);
		out.writeBoolean(fAutoExpandMin);
		out.writeBoolean(fAutoCollapseMax);
		out.writeBoolean(fAutoCollapseMin);
	}
	
	/**
	 * Externalizable builds the object with the public no-arg constructor first, then overwrites
	 * every field here.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		fMin = in.readDouble();
		fMax = in.readDouble();
		fDefaultMin = in.readDouble();
		fDefaultMax = in.readDouble();
		fAutoExpandMax = in.readBoolean();
		fAutoExpandMin = in.readBoolean();
		fAutoCollapseMax = in.readBoolean();
		fAutoCollapseMin = in.readBoolean();
	}
}
