package com.dorratra.ui.widget;

import com.dorratra.ui.KWilyUserInterfaceConstants;
import com.dorratra.ui.RadialMeasurements;
import com.dorratra.wilyassert.Assertion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Locale;

/**
 * Provides an abstract representation of a traffic
 * light widget that assists the user with
 * monitoring the status of a given parameter.
 */

abstract public class ATrafficLightWidget implements KWilyUserInterfaceConstants, IWidget {
	
	/**
	 * These state codes are plain ints checked by assertion, not an enum. Any value outside 457 to
	 * 462 fails the constructor and setState.
	 */
	public static final int kRed = 457;
	public static final int kYellow = 458;
	public static final int kGreen = 459;
	public static final int kHole = 460;
	public static final int kUnconnected = 461;
	public static final int kGray = 462;	
	
	/**
	 * A widget starts in the hole state until a state or alert state is given.
	 */
	protected int fState = kHole;
	private boolean fUseStencilledShapes = false;
	
	private IAlertState fAlertState;
	/**
	 * The renderer is chosen once per widget by the factory in the no-argument constructor, which
	 * every other constructor reaches through this().
	 */
	private final ATrafficLampRenderer fTrafficLampRenderer; 

	/**
	 * Color of the lamp frame's edge.
	 */
	static final Color kLampFrameEdgeColor;
	
	static final Color kGreenLampLitColor;
	static final Color kYellowLampLitColor;
	static final Color kRedLampLitColor;
	static final Color kDisconnectedLampLitColor;
	static final Color kGreenLampBorderColor;
	static final Color kYellowLampBorderColor;
	static final Color kRedLampBorderColor;
	static final Color kDisconnectedLampBorderColor;
	static final Color kDangerLampBorderColor;
	static final Color kLampUnlitColor;
	static final Color kLampUnlitBorderColor;
	static {
		kLampFrameEdgeColor = new Color(51, 51, 51);
		
		// The lit colors reuse the shared threshold colors, so the lamps match the
		// continuous-value widgets' bands.
		kGreenLampLitColor = kSharedUnderThresholdColor;
		kYellowLampLitColor = kSharedWarningThresholdColor;
		kRedLampLitColor = kSharedDangerThresholdColor;
		kDisconnectedLampLitColor = new Color(153, 153, 153);
		
		kGreenLampBorderColor = new Color(235, 235, 235);
		kYellowLampBorderColor = new Color(64, 64, 64);
		kRedLampBorderColor = Color.WHITE;
		kDisconnectedLampBorderColor = Color.DARK_GRAY;
		kDangerLampBorderColor = Color.RED;
		
		kLampUnlitColor = Color.white;	
		kLampUnlitBorderColor = Color.DARK_GRAY;		
	}
	
	/**
	 * Creates an instance of the TrafficLightWidget.
	 */

	public ATrafficLightWidget() {
		super();
		fTrafficLampRenderer = TrafficLampRendererFactory.createTrafficLampRenderer();
	}
	
	
	/**
	 * Create a traffic light with the given state.
	 * @param aState One of kRed, kYellow, kGreen, kUnconnected, kGray or kHole;
	 * any other value fails the assertion.
	 */
	public ATrafficLightWidget(int aState) {
		this();
		Assertion.wilyAssert(aState == kRed
				|| aState == kYellow
				|| aState == kGreen
				|| aState == kUnconnected
				|| aState == kGray
				|| aState == kHole, "invalid traffic light state");
		
		fState = aState ;
	}
	
	/**
	 * Create a traffic light whose state is taken from the given alert state.
	 * @param anAlertState The alert state to display; if null, the hole state is used.
	 */
	public ATrafficLightWidget(IAlertState anAlertState) {
		// A null alert state maps to kHole, and fAlertState stays null, so getToolTipText then
		// returns null.
		this(anAlertState == null ? kHole : anAlertState.getWidgetColorState());
		fAlertState = anAlertState;
	}
	
	
    public boolean getUseStencilledShapes() {
        return fUseStencilledShapes;
    }
    
    
    protected float getLampFrameOuterEdgeThickness() {
    	return fTrafficLampRenderer.getLampFrameOuterEdgeThickness();	
    }
    
	/**
	 * @param newUseStencilledShapes whether the shape is to 
	 * 			be drawn as stencil (not colored) or not
	 */
	public void setUseStancilledShapes(boolean newUseStencilledShapes) {
		fUseStencilledShapes = newUseStencilledShapes;
	}
	
	/**
	 * Draw the IWidget into the provided graphics object.
	 * @param graphics A graphics object ready for the subclass to render itself into.
	 * @param viewportSize The Dimension that negociates size withe ParentComponent	
	 */
	public abstract void draw(Graphics graphics, Dimension viewportSize);

	/**
	 * @return Dimension the preferred size of this widget.
	 */
	public abstract Dimension getPreferredSize();

	/**
	 * @param anExpectedSize the size that you would like to occupy
	 * @return Dimension that the ParentComponent will use to layout 
	 * itself depending on the expected size.
	 */
	public abstract Dimension getSize(Dimension anExpectedSize);
	
	/**
	 * Get the state of the traffic light.
	 * @return int The state of the traffic light
	 */
	public int getState() {
		return fState;
	}
	/**
	 * @param aState the new TrafficLightState to set in the TrafficLightWidget
	 */
	public void setState(int aState) {
		Assertion.wilyAssert(aState == kRed
				|| aState == kGray
				|| aState == kYellow
				|| aState == kGreen
				|| aState == kHole
				|| aState == kUnconnected);
		
		fState = aState;
	}
	
	/**
	 * @return Returns the alertState.
	 */
	public IAlertState getAlertState() {
		return fAlertState;
	}
	
	
	/**
	 * @param alertState The alertState to set.
	 */
	public void setAlertState(IAlertState alertState) {
		fAlertState = alertState;
		// alertState must not be null here, unlike in the constructor, because its
		// getWidgetColorState is called directly.
		setState(alertState.getWidgetColorState() )  ;
	}
	
	/**
	 * These setters change only fState and leave fAlertState unchanged, so the tooltip can
	 * disagree with the lamp shown.
	 */
	public void setGray() {
		fState = kGray ;
	}
	public void setRed() {
		fState = kRed ;
	}
	public void setYellow() {
		fState = kYellow ;
	}
	public void setGreen() {
		fState = kGreen ;
	}
	public void setHole() {
		fState = kHole ;
	}

	public void drawNormalLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean insideBarIsRectangle, IAlertState alertState) {
		fTrafficLampRenderer.drawNormalLamp(g2D, lampMeasurements, insideBarIsRectangle, alertState);
	}

	public void drawCautionLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean insideBarIsRectangle, IAlertState alertState) {
		fTrafficLampRenderer.drawCautionLamp(g2D, lampMeasurements, insideBarIsRectangle, alertState);
	}

	public void drawUnconnectedLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean insideBarIsRectangle, IAlertState alertState) {
		fTrafficLampRenderer.drawUnconnectedLamp(g2D, lampMeasurements, insideBarIsRectangle, alertState);
	}

	public void drawDangerLamp(Graphics2D g2D, RadialMeasurements lampMeasurements, boolean insideBarIsRectangle, IAlertState alertState) {
		fTrafficLampRenderer.drawDangerLamp(g2D, lampMeasurements, insideBarIsRectangle, alertState);
	}

	protected void drawHoleLamp(Graphics2D g2D, RadialMeasurements lampMeasurements) {
		fTrafficLampRenderer.drawHoleLamp(g2D, lampMeasurements);
	}

   
	/**
	 * @return Returns the toolTipText for the current default locale.
	 */
	public String getToolTipText() {
		return getToolTipText(Locale.getDefault());
	}
    
	/**
	 * @return Returns the toolTipText, or null when there is no alert state.
	 */
	public String getToolTipText(Locale aLocale) {
		if (fAlertState == null)
			return null ;
		else
			return fAlertState.getText(aLocale) ;
	}
}
